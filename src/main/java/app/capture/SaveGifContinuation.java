/*
 * Same body as SaveGifAltContinuation: onPhotoSaved receives the captured bitmap, the literal
 * "GIF" and the captured URI. Construction and create carry owner, bitmap and uri unchanged, and
 * invoke runs the copy straight away.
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

public final class SaveGifContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Bitmap bitmap;

    /**
     * Whatever the caller supplied, including null, is forwarded here without a check.
     */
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
        return new SaveGifContinuation(this.owner, this.bitmap, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveGifContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // This is the only action; no showError call follows, in contrast to the image path.
        this.owner.onPhotoSaved(this.bitmap, "GIF", this.uri);
        return Unit.INSTANCE;
    }
}
