package app.capture2;

import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Publishes the bitmap and uri under the fixed title "GIF", which, unlike the image shares, is not
 * a string resource and so is never translated.
 */
public final class ShareGifAction extends Y5.i_2 implements g6.e_2 {
    public final Bitmap bitmap;
    public final Uri uri;
    public final CaptureViewModel viewModel;

    public ShareGifAction(CaptureViewModel captureViewModel, Bitmap bitmap, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShareGifAction(this.viewModel, this.bitmap, this.uri, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((ShareGifAction) create((q6.x_2) obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // No toast follows; callers wanting feedback must show it themselves.
        this.viewModel.publishRecentMedia(this.bitmap, "GIF", this.uri);
        return S5.p_2.a;
    }
}
