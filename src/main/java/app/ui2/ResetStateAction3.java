/*
 * Resets a screen's pending state as a coroutine body. It marks loading, clears the text, lowers a
 * flag, and then asks the view model to reset its pending states. It never suspends, so the whole
 * body runs in a single invokeSuspend step.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ResetStateAction3 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel $viewModel;
    public final MutableState loadingState;
    public final MutableState textState;
    public final MutableState flagState;

    public ResetStateAction3(final CaptureViewModel captureViewModel, final MutableState mutableState, final MutableState mutableState2, final MutableState mutableState3, Continuation continuation) {
        super(2, continuation);
        this.$viewModel = captureViewModel;
        this.loadingState = mutableState;
        this.textState = mutableState2;
        this.flagState = mutableState3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetStateAction3(this.$viewModel, this.loadingState, this.textState, this.flagState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call creates a new instance and runs it at once with Unit as the resume value.
        return ((ResetStateAction3) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the resume value carries a failure, before any state is touched.
        ResultKt.throwOnFailure(obj);
        this.loadingState.setValue(Boolean.TRUE);
        this.textState.setValue("");
        this.flagState.setValue(Boolean.FALSE);
        this.$viewModel.resetPendingStates();
        return Unit.INSTANCE;
    }
}
