package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Coroutine body that releases the camera. The d7.x_2 argument is only cast and is otherwise
 * ignored.
 */
public final class RefreshCollector extends L6.i_2 implements T6.e_2 {
    public final CaptureViewModel this$0;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshCollector(this.this$0, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((RefreshCollector) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Called once every time this body is started, with no check of any prior state.
        this.this$0.releaseCamera();
        return E6.s_2.a;
    }

    public RefreshCollector(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = captureViewModel;
    }
}
