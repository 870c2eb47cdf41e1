package app.capture;


import app.capture2.CaptureViewModel;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.guard.OnceGuard;

public final class UsbReleaseContinuation extends L6.i_2 implements T6.e_2 {
    public final CaptureViewModel owner;

    public UsbReleaseContinuation(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UsbReleaseContinuation(this.owner, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((UsbReleaseContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Release goes ahead only while recordingActive is set. Otherwise the error is logged and
        // workerJob is left untouched.
        if (this.owner.recordingActive) {
            CaptureViewModel captureViewModel = this.owner;
            OnceGuard onceGuard = captureViewModel.analytics2;
            // Built on every call but invoked only if the guard below lets it run.
            StudioLambda studioLambda = new StudioLambda(captureViewModel, 19);
            // Runs the action at most once, and only while the guard is enabled
            if (((AtomicBoolean) onceGuard.enabled).get() && ((AtomicBoolean) onceGuard.fired).compareAndSet(false, true)) {
                studioLambda.invoke();
            }
            // Reached whether or not the guarded action fired on this call.
            this.owner.workerJob.c(null);
        } else {
            L6.f_2.b(Log.e("CaptureViewModel", "Terminal USB release deferred: native owner drain was not acknowledged"));
        }
        return E6.s_2.a;
    }
}
