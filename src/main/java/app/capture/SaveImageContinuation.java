/*
 * Completes an image save. It passes the bitmap, a label read from a string resource and the URI
 * to onPhotoSaved, then passes a second resource string to showError.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveImageContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Bitmap bitmap;

    /**
     * Forwarded as is to onPhotoSaved; this class does not check it.
     */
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
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveImageContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // The label comes from a resource through getString, where the GIF paths pass a literal.
        this.owner.onPhotoSaved(this.bitmap, this.owner.getString(2131888495), this.uri);
        // Runs only after onPhotoSaved returns; if that call throws, no message is shown.
        this.owner.showError(this.owner.getString(2131890107));
        return Unit.INSTANCE;
    }
}
