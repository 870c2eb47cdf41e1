/*
 * Coroutine body that passes a bitmap, a path string and a Uri to the view model's onPhotoSaved.
 * create copies the controller and the three captured values into a new instance for each start,
 * and invoke runs the body at once, drops its result and returns Unit; the body has no suspension
 * point, so all saving work happens inside that single invoke call.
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

public final class SaveBitmapAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel controller;
    public final Bitmap bitmap;
    public final String path;
    public final android.net.Uri uri;

    public SaveBitmapAction(CaptureViewModel controller, Bitmap bitmap, String path, android.net.Uri uri, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
        this.bitmap = bitmap;
        this.path = path;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String courseName = this.path;
        android.net.Uri clearHistory = this.uri;
        return new SaveBitmapAction(this.controller, this.bitmap, courseName, clearHistory, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SaveBitmapAction saveBitmapAction = (SaveBitmapAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        saveBitmapAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(coroutineScope);
        String courseName = this.path;
        android.net.Uri clearHistory = this.uri;
        // The arguments reach onPhotoSaved in bitmap, path, uri order, and this code passes on the
        // same bitmap reference it was built with.
        this.controller.onPhotoSaved(this.bitmap, courseName, clearHistory);
        return Unit.INSTANCE;
    }
}
