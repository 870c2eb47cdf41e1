/*
 * Coroutine body that reports the outcome of a save as a toast, choosing the message from whether
 * a Uri was produced. The view model and the possibly null Uri are fixed at construction and
 * copied by create into each launched instance. invoke runs the body at once, and it returns Unit.
 */
package app.capture2;

import com.brariria.capturestudio.R;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ShowSaveResultToast extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Uri uri;
    public final CaptureViewModel viewModel;

    public ShowSaveResultToast(CaptureViewModel captureViewModel, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowSaveResultToast(this.viewModel, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowSaveResultToast) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        Uri uri = this.uri;
        CaptureViewModel captureViewModel = this.viewModel;
        // A non-null Uri counts as success: a Uri from a finished save shows media_saved, while
        // null shows save_failed. No other property of the Uri is checked.
        captureViewModel.showToast(captureViewModel.getString(uri != null ? R.string.media_saved : R.string.save_failed));
        return Unit.INSTANCE;
    }
}
