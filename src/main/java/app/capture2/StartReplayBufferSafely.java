/*
 * Coroutine body that starts the view model's replay buffer and contains any failure. An exception
 * from startReplay is logged through ErrorLog with a "toggleReplayBuffer start error" message and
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

public final class StartReplayBufferSafely extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Receiver captured by create; invokeSuspend casts it to CoroutineScope.
     */
    public Object L$0;
    public final CaptureViewModel viewModel;

    public StartReplayBufferSafely(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        StartReplayBufferSafely startReplayBufferSafely = new StartReplayBufferSafely(this.viewModel, continuation);
        startReplayBufferSafely.L$0 = obj;
        return startReplayBufferSafely;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartReplayBufferSafely) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        try {
            // Only Exception is caught here, so Errors still propagate out of the coroutine.
            this.viewModel.replayManager.startReplay();
        } catch (Exception e) {
            // The message is logged, but the exception itself is passed only to Crashlytics below.
            ErrorLog.logError("toggleReplayBuffer start error: ", e.getMessage(), "CaptureViewModel");
            try {
                // A failure while reporting is caught too, so logging problems do not turn a
                // handled start error into a thrown one.
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        return Unit.INSTANCE;
    }
}
