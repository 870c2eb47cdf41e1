/*
 * Coroutine body that hands a captured bitmap and target Uri to the view model's onPhotoSaved,
 * together with the localized bitmap-failure message.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveBitmapToUri extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ CaptureViewModel host;
    public final /* synthetic */ Bitmap $bitmap;
    public final /* synthetic */ Uri $uri;

    public SaveBitmapToUri(CaptureViewModel captureViewModel, Bitmap bitmap, Uri uri, Continuation continuation) {
        super(2, continuation);
        host = captureViewModel;
        $bitmap = bitmap;
        $uri = uri;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Runs a fresh copy made by create, so the captured bitmap and Uri are reused while the
        // continuation is the caller's.
        return ((SaveBitmapToUri) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is dropped. The same bitmap and Uri references are passed on to the
        // new instance.
        return new SaveBitmapToUri(host, $bitmap, $uri, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // The error text is resolved from resources before the call and is always passed as the
        // second argument.
        host.onPhotoSaved($bitmap, host.getString(R.string.error_createbitmap_failed), $uri);
        return Unit.INSTANCE;
    }
}
