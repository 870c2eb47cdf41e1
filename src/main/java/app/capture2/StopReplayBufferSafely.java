/*
 * Coroutine body that stops the view model's replay buffer and contains any failure. An exception
 * from stopReplay is logged through ErrorLog with a "toggleReplayBuffer stop error" message and
 * reported to Crashlytics. The coroutine then completes normally with Unit. create copies the view
 * model and stores the launch receiver on each new instance.
 */
package app.capture2;

import app.holder.ErrorLog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;

public final class StopReplayBufferSafely extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Receiver captured by create; invokeSuspend casts it to CoroutineScope.
     */
    public Object L$0;
    public final CaptureViewModel viewModel;

    public StopReplayBufferSafely(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        StopReplayBufferSafely stopReplayBufferSafely = new StopReplayBufferSafely(this.viewModel, continuation);
        stopReplayBufferSafely.L$0 = obj;
        return stopReplayBufferSafely;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StopReplayBufferSafely) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        try {
            // Only Exception is caught here, so Errors still propagate out of the coroutine.
            this.viewModel.replayManager.stopReplay();
        } catch (Exception e) {
            // The message is logged, while the exception object goes only to Crashlytics below.
            ErrorLog.logError("toggleReplayBuffer stop error: ", e.getMessage(), "CaptureViewModel");
            try {
                // A failure inside reporting is caught as well, so the handled stop error does not
                // resurface as a throw.
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        return Unit.INSTANCE;
    }
}
