/*
 * Coroutine body that reports a captured on/off flag through showError, using flipped_on for true
 * and flipped_off for false.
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

public final class ShowToggleMessage extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ Boolean $enabled;
    public final /* synthetic */ CaptureViewModel host;

    public ShowToggleMessage(CaptureViewModel captureViewModel, Boolean bool, Continuation continuation) {
        super(2, continuation);
        this.host = captureViewModel;
        this.$enabled = bool;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Each call makes a copy through create with the caller's continuation and runs it at
        // once; the body never suspends.
        return ((ShowToggleMessage) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The same Boolean reference and view model carry over; the scope argument is dropped.
        return new ShowToggleMessage(this.host, this.$enabled, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown before the flag is read.
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.host;
        // $enabled is unboxed here, so a null flag throws NullPointerException and no message
        // appears. For example, Boolean.FALSE shows flipped_off.
        captureViewModel.showError(this.$enabled.booleanValue() ? captureViewModel.getString(R.string.flipped_on) : captureViewModel.getString(R.string.flipped_off));
        return Unit.INSTANCE;
    }
}
