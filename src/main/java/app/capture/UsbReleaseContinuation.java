/*
 * Coroutine body that branches on the capture view model's recordingActive flag. When the flag is
 * set, it runs a StudioLambda action through the model's OnceGuard and then calls the model's
 * workerJob. When the flag is clear, it only logs that the terminal USB release was deferred.
 * Either way it returns Unit.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.guard.OnceGuard;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UsbReleaseContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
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
    public final Object invoke(Object obj, Object obj2) {
        return ((UsbReleaseContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        if (this.owner.recordingActive) {
            CaptureViewModel captureViewModel = this.owner;
            OnceGuard onceGuard = captureViewModel.analytics2;
            StudioLambda studioLambda = new StudioLambda(captureViewModel, 19);
            // Runs the action at most once, and only while the guard is enabled
            if (((AtomicBoolean) onceGuard.enabled).get() && ((AtomicBoolean) onceGuard.fired).compareAndSet(false, true)) {
                // compareAndSet lets only the first caller that finds fired false through, so a
                // concurrent second call skips invoke.
                studioLambda.invoke();
            }
            // Reached only on the active path and after the guarded step, whether or not that step
            // ran.
            this.owner.workerJob.c(null);
        } else {
            // Inactive path: beyond this log line, nothing else happens.
            Boxing.boxInt(Log.e("CaptureViewModel", "Terminal USB release deferred: native owner drain was not acknowledged"));
        }
        return Unit.INSTANCE;
    }
}
