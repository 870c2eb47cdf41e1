package app.capture;


import app.capture2.CaptureViewModel;
import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class SaveImageContinuation extends L6.i_2 implements T6.e_2 {

    public final Bitmap bitmap;

    public final Uri uri;
    public final CaptureViewModel owner;

    public SaveImageContinuation(CaptureViewModel captureViewModel, Bitmap bitmap, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveImageContinuation(this.owner, this.bitmap, this.uri, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((SaveImageContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Unlike the GIF paths, the label comes from a string resource, and a saved message is
        // shown afterwards.
        this.owner.onPhotoSaved(this.bitmap, this.owner.getString(2131888495), this.uri);
        // Shown only after onPhotoSaved returns; an exception there skips the message.
        this.owner.showError(this.owner.getString(2131890107));
        return E6.s_2.a;
    }
}
