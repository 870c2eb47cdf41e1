/*
 * Shows, through the owner's showError, the string resource whose id the caller passes in. It is
 * the general form of the other message bodies here, which each fix one id.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ShowMessageByIdContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel owner;

    /**
     * Any resource id is accepted; it is resolved only when invokeSuspend runs, not when the
     * object is built.
     */
    public final int messageId;

    public ShowMessageByIdContinuation(int messageId, CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
        this.messageId = messageId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create keeps the same id, so each copy shows the same message.
        return new ShowMessageByIdContinuation(this.messageId, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowMessageByIdContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        this.owner.showError(this.owner.getString(this.messageId));
        return Unit.INSTANCE;
    }
}
