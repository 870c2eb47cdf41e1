/*
 * Shows one fixed string resource through the owner's showError. The resource id is the same one
 * ShowUriStatusContinuation shows when its URI is null.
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

public final class ShowFailureMessageContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Used for both getString and showError, so the text comes from the owner's own resources.
     */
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
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowFailureMessageContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // The text is looked up before it is shown, so a failed lookup means showError is never
        // called.
        this.owner.showError(this.owner.getString(2131890087));
        return Unit.INSTANCE;
    }
}
