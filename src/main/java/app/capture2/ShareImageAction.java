/*
 * Coroutine body that publishes a bitmap and its Uri as recent media, labelled with the view
 * model's R.string.snap text. create copies the view model, bitmap and Uri into a new instance for
 * every launch, and invoke runs its body at once. The body does no suspending work and finishes
 * with Unit.
 */
package app.capture2;

import com.brariria.capturestudio.R;
import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ShareImageAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Bitmap bitmap;
    public final Uri uri;
    public final CaptureViewModel viewModel;

    public ShareImageAction(CaptureViewModel captureViewModel, Bitmap bitmap, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShareImageAction(this.viewModel, this.bitmap, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShareImageAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // The label is resolved through getString each time the body runs, so it follows whatever
        // resource text the view model returns at that moment.
        this.viewModel.publishRecentMedia(this.bitmap, this.viewModel.getString(R.string.snap), this.uri);
        return Unit.INSTANCE;
    }
}
