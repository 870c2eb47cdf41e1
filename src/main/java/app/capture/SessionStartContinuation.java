package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class SessionStartContinuation extends L6.i_2 implements T6.e_2 {
    public final CaptureViewModel owner;

    public SessionStartContinuation(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SessionStartContinuation(this.owner, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // The first argument is only cast and never used; a value of the wrong type throws
        // ClassCastException.
        return ((SessionStartContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        // Rethrows a failure passed in from the previous step before the camera is released.
        ResultKt.throwOnFailure(obj);
        this.owner.releaseCamera();
        return E6.s_2.a;
    }
}
