/*
 * Coroutine body that passes a bitmap and its saved Uri to the view model's publishRecentMedia
 * under the fixed label "GIF". The view model, bitmap and Uri are set at construction. create
 * copies them into a new instance for each launch, and invoke runs that instance's body straight
 * away. The body never suspends and returns Unit.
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
import kotlinx.coroutines.CoroutineScope;

public final class ShareGifAction extends SuspendLambda implements Function2<Object, Object, Object> {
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
    public final Object invoke(Object obj, Object obj2) {
        return ((ShareGifAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // The label is a literal here, while the image actions look theirs up through getString.
        this.viewModel.publishRecentMedia(this.bitmap, "GIF", this.uri);
        return Unit.INSTANCE;
    }
}
