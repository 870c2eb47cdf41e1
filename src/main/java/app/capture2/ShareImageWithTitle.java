/*
 * Coroutine body that publishes a bitmap and its Uri as recent media under the
 * R.string.share_using label, then shows the share_saved_shared toast. The view model, bitmap and
 * Uri are fixed at construction and copied by create into each launched instance. The body runs
 * both steps in order without suspending.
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

public final class ShareImageWithTitle extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Bitmap bitmap;
    public final Uri uri;
    public final CaptureViewModel viewModel;

    public ShareImageWithTitle(CaptureViewModel captureViewModel, Bitmap bitmap, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShareImageWithTitle(this.viewModel, this.bitmap, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShareImageWithTitle) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Publishing comes first, so if publishRecentMedia throws, the toast below is never shown.
        this.viewModel.publishRecentMedia(this.bitmap, this.viewModel.getString(R.string.share_using), this.uri);
        // The toast text is looked up through the same view model, just like the label above.
        this.viewModel.showToast(this.viewModel.getString(R.string.share_saved_shared));
        return Unit.INSTANCE;
    }
}
