/*
 * Coroutine body that loads a thumbnail Bitmap for a file and stores it, or null, in a
 * MutableState. Image files are decoded downsampled, video files give their first frame through
 * MediaMetadataRetriever, and every other case yields null, including any exception. It finishes
 * in one call with no suspension.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import androidx.compose.runtime.MutableState;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ThumbnailLoader2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;
    public final MutableState result;

    public ThumbnailLoader2(File file, MutableState result, Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.result = result;
    }

    @Override
    public final Continuation create(Object arg1, Continuation arg2) {
        return new ThumbnailLoader2(file, result, arg2);
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        ThumbnailLoader2 loader = (ThumbnailLoader2) create((CoroutineScope) arg1, (Continuation) arg2);
        Unit a = Unit.INSTANCE;
        loader.invokeSuspend(a);
        return a;
    }

    @Override
    public final Object invokeSuspend(Object arg1) {
        File file = this.file;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(arg1);
        // Stays null for unsupported extensions and failures. Because the state is still written,
        // any earlier thumbnail in it is cleared.
        Bitmap bitmap = null;
        l1: {
            try {
                String extension = FilesKt.getExtension(file);
                // Matching is exact and case-sensitive, so extensions such as "JPG" or "jpeg" fall
                // through and produce null.
                switch (extension) {
                    case "gif":
                    case "jpg":
                    case "png":
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at a quarter of each dimension; for example, 4000x3000 becomes
                        // 1000x750.
                        options.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        break l1;
                    case "mov":
                    case "mp4":
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(file.getAbsolutePath());
                            // Takes the frame at time 0. The retriever is released in finally even
                            // if reading the frame throws.
                            Bitmap frameAtTime = retriever.getFrameAtTime(0L);
                            bitmap = frameAtTime;
                        } finally {
                            retriever.release();
                        }
                }
            } catch (Exception e) {
                // unreadable files simply get no thumbnail
            }
        }
        result.setValue(bitmap);
        return Unit.INSTANCE;
    }
}
