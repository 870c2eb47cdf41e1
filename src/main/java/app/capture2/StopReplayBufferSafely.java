package app.capture2;

import app.holder.ErrorLog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Stops the replay buffer but catches any Exception, logs it under the tag "CaptureViewModel" and
 * reports it, so the coroutine still completes normally.
 */
public final class StopReplayBufferSafely extends Y5.i_2 implements g6.e_2 {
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
    public final Object d(Object obj, Object obj2) {
        return ((StopReplayBufferSafely) create((q6.x_2) obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        q6.x_2 coroutineScope = (q6.x_2) this.L$0;
        try {
            this.viewModel.replayManager.stopReplay();
        } catch (Exception e) {
            // The message may be null; it is passed on as is.
            ErrorLog.logError("toggleReplayBuffer stop error: ", e.getMessage(), "CaptureViewModel");
            try {
                // A failure in crash reporting is caught too, so nothing escapes this handler.
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        return S5.p_2.a;
    }
}
