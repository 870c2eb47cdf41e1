package app.capture2;

import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Publishes the bitmap and uri under the localized "snap" title. Unlike ShareImageWithTitle, it
 * shows no toast afterwards.
 */
public final class ShareImageAction extends Y5.i_2 implements g6.e_2 {
    public final Bitmap bitmap;
    public final Uri uri;
    public final CaptureViewModel viewModel;

    public ShareImageAction(CaptureViewModel captureViewModel, Bitmap bitmap, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShareImageAction(this.viewModel, this.bitmap, this.uri, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((ShareImageAction) create((q6.x_2) obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // The title is read from resources at run time, not stored at construction.
        this.viewModel.publishRecentMedia(this.bitmap, this.viewModel.getString(R.string.snap), this.uri);
        return S5.p_2.a;
    }
}
