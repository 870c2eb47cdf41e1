/*
 * Coroutine body that shows the view model's R.string.save_successful text as a toast. Only the
 * view model is captured; create hands it to a new instance for each launch, and invoke runs that
 * instance straight away. Nothing suspends, and the result is Unit.
 */
package app.capture2;

import com.brariria.capturestudio.R;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ShowSuccessToast extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel viewModel;

    public ShowSuccessToast(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowSuccessToast(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowSuccessToast) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        // The message is resolved through getString each time the body runs.
        captureViewModel.showToast(captureViewModel.getString(R.string.save_successful));
        return Unit.INSTANCE;
    }
}
