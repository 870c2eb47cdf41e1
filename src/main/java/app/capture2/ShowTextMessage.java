/*
 * Suspend block that shows a caller-supplied message as a toast through the captured view model,
 * with no resource lookup and no suspension point.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ShowTextMessage extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public final String message;

    /**
     * The message is fixed at construction, and create carries it into every new instance.
     */
    public ShowTextMessage(CaptureViewModel captureViewModel, String str, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.message = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowTextMessage(this.viewModel, this.message, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ShowTextMessage showTextMessage = (ShowTextMessage) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of the body is dropped and Unit is returned, but exceptions from showToast
        // still propagate.
        showTextMessage.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // The text is passed through as given.
        this.viewModel.showToast(this.message);
        return Unit.INSTANCE;
    }
}
