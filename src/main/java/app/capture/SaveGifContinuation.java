package app.capture;


import app.capture2.CaptureViewModel;
import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class SaveGifContinuation extends L6.i_2 implements T6.e_2 {

    public final Bitmap bitmap;

    public final Uri uri;
    public final CaptureViewModel owner;

    public SaveGifContinuation(CaptureViewModel captureViewModel, Bitmap bitmap, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The bitmap and uri are passed on by reference to each new instance.
        return new SaveGifContinuation(this.owner, this.bitmap, this.uri, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((SaveGifContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Passes the literal label "GIF" and shows no further message. SaveImageContinuation
        // instead passes a string resource and then shows a message.
        this.owner.onPhotoSaved(this.bitmap, "GIF", this.uri);
        return E6.s_2.a;
    }
}
