package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class FlushRecorderContinuation extends L6.i_2 implements T6.e_2 {
    public final CaptureViewModel owner;

    public FlushRecorderContinuation(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FlushRecorderContinuation(this.owner, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // The first argument is only cast; a wrong type throws ClassCastException.
        return ((FlushRecorderContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        // A failed previous result is rethrown here, so no output file is created in that case.
        ResultKt.throwOnFailure(obj);
        this.owner.cameraManager.createOutputFile();
        return E6.s_2.a;
    }
}
