package app.capture2;

import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Same steps as ShareGifAction: publishes under the untranslated title "GIF", with no toast.
 */
public final class ShareGifJob extends Y5.i_2 implements g6.e_2 {
    public final Bitmap bitmap;
    public final Uri uri;
    public final CaptureViewModel viewModel;

    public ShareGifJob(CaptureViewModel captureViewModel, Bitmap bitmap, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShareGifJob(this.viewModel, this.bitmap, this.uri, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((ShareGifJob) create((q6.x_2) obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Bitmap and uri are passed on as given; create reuses the same references.
        this.viewModel.publishRecentMedia(this.bitmap, "GIF", this.uri);
        return S5.p_2.a;
    }
}
