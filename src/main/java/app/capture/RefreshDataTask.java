/*
 * Coroutine body that calls releaseCamera on the captured view model and completes with Unit.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshDataTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ CaptureViewModel host;

    public RefreshDataTask(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.host = captureViewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // invoke always builds a fresh copy through create and runs that copy, so this instance
        // serves only as a template.
        return ((RefreshDataTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the view model carries over; the scope passed in is dropped.
        return new RefreshDataTask(this.host, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure, before the camera is touched.
        ResultKt.throwOnFailure(obj);
        // The body has no suspension point, so the release finishes before invoke returns.
        host.releaseCamera();
        return Unit.INSTANCE;
    }
}
