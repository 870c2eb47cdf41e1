/*
 * Decodes a bitmap from a content Uri inside a coroutine, using the Context's ContentResolver and
 * Android's ImageDecoder, with an ImageHeaderListener as the header callback. Each invoke builds a
 * fresh instance through create and then runs the body once. The body never suspends, so decoding
 * happens on whatever dispatcher launched it. The result is the Bitmap, or null when decoding
 * throws.
 */
package app.ui2;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.net.Uri;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.director.ImageHeaderListener;

public final class LoadBitmapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;
    public final Context context;
    public final Uri uri;

    public LoadBitmapCoroutine(Context context, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoadBitmapCoroutine loadBitmapCoroutine = new LoadBitmapCoroutine(this.context, this.uri, continuation);
        // The receiver passed to create is kept in result and read back as the CoroutineScope when
        // the body starts.
        loadBitmapCoroutine.result = obj;
        return loadBitmapCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadBitmapCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure, before any decoding starts.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        Context context = this.context;
        Uri uri = this.uri;
        Object bitmap;
        try {
            bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getContentResolver(), uri), new ImageHeaderListener(2));
        } catch (Throwable th) {
            bitmap = ResultKt.createFailure(th);
        }
        // A failed decode yields null.
        return bitmap instanceof Result.Failure ? null : bitmap;
    }
}
