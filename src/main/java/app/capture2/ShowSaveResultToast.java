package app.capture2;

import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Picks the message from the uri alone.
 */
public final class ShowSaveResultToast extends Y5.i_2 implements g6.e_2 {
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
    public final Object d(Object obj, Object obj2) {
        return ((ShowSaveResultToast) create((q6.x_2) obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        Uri uri = this.uri;
        CaptureViewModel captureViewModel = this.viewModel;
        // A null uri counts as a failed save; any non-null uri shows the saved message, with no
        // further check on it.
        captureViewModel.showToast(captureViewModel.getString(uri != null ? R.string.media_saved : R.string.save_failed));
        return S5.p_2.a;
    }
}
