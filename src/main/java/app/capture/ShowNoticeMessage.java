/*
 * Coroutine body that shows err_guide_failed through the captured view model's showError, the same
 * text that ShowFailureMessage and ShowUnsavedNotice use.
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

public final class ShowNoticeMessage extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ CaptureViewModel host;

    public ShowNoticeMessage(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.host = captureViewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // invoke creates a copy bound to the caller's continuation and runs it straight through;
        // the body never suspends, so invoke returns Unit.
        return ((ShowNoticeMessage) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is not kept; only the view model is passed to the copy.
        return new ShowNoticeMessage(host, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failed resume value before the message is built.
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = host;
        // The text is looked up through the view model each time rather than stored.
        captureViewModel.showError(captureViewModel.getString(R.string.err_guide_failed));
        return Unit.INSTANCE;
    }
}
