package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ShowMessageByIdContinuation extends L6.i_2 implements T6.e_2 {
    public final CaptureViewModel owner;

    public final int messageId;

    /**
     * Takes the message id first, unlike the sibling continuations. Swapped arguments fail to
     * compile because the types differ.
     */
    public ShowMessageByIdContinuation(int messageId, CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
        this.messageId = messageId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The id is copied into each new instance, so every run shows the same message.
        return new ShowMessageByIdContinuation(this.messageId, this.owner, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((ShowMessageByIdContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        this.owner.showError(this.owner.getString(this.messageId));
        return E6.s_2.a;
    }
}
