/*
 * Asks the view model to refresh its plan, with false as the argument, when the captured
 * visibility state is true, and does nothing when it is false. The body completes on launch
 * without suspending, and create copies the view model and state into a new instance for each
 * continuation.
 */
package app.firstrun;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.capture2.CaptureViewModel;

public final class HideCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final CaptureViewModel $viewModel;
    public final androidx.compose.runtime.MutableState $visibleState;

    public HideCoroutine(CaptureViewModel captureViewModel, androidx.compose.runtime.MutableState visibleState, Continuation continuation) {
        super(2, continuation);
        this.$viewModel = captureViewModel;
        this.$visibleState = visibleState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new HideCoroutine(this.$viewModel, this.$visibleState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HideCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState visibleState = this.$visibleState;
        int token = CaptureScreenKt.initToken;
        // The state value is unboxed as a Boolean, so a null in the state throws here.
        if ((Boolean) visibleState.getValue()) {
            this.$viewModel.refreshPlan(false);
        }
        return kotlin.Unit.INSTANCE;
    }
}
