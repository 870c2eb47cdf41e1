/*
 * Coroutine body that passes a captured string to the view model's showError unchanged.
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

public final class ShowTextMessage extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ CaptureViewModel host;
    public final /* synthetic */ String $s;

    public ShowTextMessage(CaptureViewModel captureViewModel, String str, Continuation continuation) {
        super(2, continuation);
        this.host = captureViewModel;
        this.$s = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Runs a fresh copy made by create with the caller's continuation. The body does not
        // suspend, so it completes before invoke returns.
        return ((ShowTextMessage) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies both the view model and the string to the new instance; the scope is dropped.
        return new ShowTextMessage(host, $s, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // The text is shown as given, with no resource lookup or formatting, so a null string
        // reaches showError as null.
        host.showError($s);
        return Unit.INSTANCE;
    }
}
