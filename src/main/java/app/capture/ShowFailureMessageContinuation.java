package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ShowFailureMessageContinuation extends L6.i_2 implements T6.e_2 {
    public final CaptureViewModel owner;

    public ShowFailureMessageContinuation(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowFailureMessageContinuation(this.owner, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // The first argument is only cast; a wrong type throws ClassCastException.
        return ((ShowFailureMessageContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Uses the same message id as the null-uri case in ShowUriStatusContinuation; keeping both
        // alike keeps the failure text identical.
        this.owner.showError(this.owner.getString(2131890087));
        return E6.s_2.a;
    }
}
