/*
 * Suspend block that passes a captured bitmap, name and Uri to CaptureViewModel.publishRecentMedia
 * and returns Unit. It does no work of its own and has no suspension point.
 */
package app.capture2;

import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SaveBitmapAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public final Bitmap bitmap;

    public final String name;

    public final Uri uri;

    /**
     * All four values are captured once, and create copies them into each new instance, so every
     * run publishes the same bitmap, name and Uri.
     */
    public SaveBitmapAction(CaptureViewModel captureViewModel, Bitmap bitmap, String str, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.bitmap = bitmap;
        this.name = str;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveBitmapAction(this.viewModel, this.bitmap, this.name, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first invoke argument is used only to reach create.
        SaveBitmapAction saveBitmapAction = (SaveBitmapAction) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        saveBitmapAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        String str = this.name;
        Uri uri = this.uri;
        // The arguments go in the order bitmap, name, uri, and exceptions from publishRecentMedia
        // propagate.
        this.viewModel.publishRecentMedia(this.bitmap, str, uri);
        return Unit.INSTANCE;
    }
}
