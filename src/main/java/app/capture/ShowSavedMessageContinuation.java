package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ShowSavedMessageContinuation extends L6.i_2 implements T6.e_2 {
    public final CaptureViewModel owner;

    public ShowSavedMessageContinuation(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowSavedMessageContinuation(this.owner, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // The first argument is only cast; a wrong type throws ClassCastException.
        return ((ShowSavedMessageContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Message id 2131890114 is used by no other continuation here.
        this.owner.showError(this.owner.getString(2131890114));
        return E6.s_2.a;
    }
}
