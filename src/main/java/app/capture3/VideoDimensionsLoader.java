/*
 * Coroutine body that reads a video file's display size with MediaMetadataRetriever and returns it
 * as a Pair of width and height. Width, height and rotation each count as 0 when their metadata is
 * missing or not numeric, so a file without size tags yields (0, 0). The retriever is released on
 * every path. Any exception, checked or not, leaves invokeSuspend without being wrapped.
 */
package app.capture3;

import android.media.MediaMetadataRetriever;

import java.io.File;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.text.StringsKt;

public final class VideoDimensionsLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final File file;

    public VideoDimensionsLoader(File file, Continuation continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new VideoDimensionsLoader(this.file, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The body has no suspension point, so invoke returns the finished Pair directly.
        return ((VideoDimensionsLoader) create((kotlinx.coroutines.CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(result);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Pair dimensions;
            try {
                // setDataSource throws IllegalArgumentException for a path it cannot open; the
                // retriever is still released in finally and the exception still reaches the
                // caller.
                retriever.setDataSource(this.file.getAbsolutePath());
                String widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                int rotation = 0;
                Integer parsedWidth;
                int width;
                if (widthText != null && (parsedWidth = StringsKt.toIntOrNull(widthText)) != null) {
                    width = parsedWidth;
                } else {
                    width = 0;
                }
                String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                Integer parsedHeight;
                int height;
                if (heightText != null && (parsedHeight = StringsKt.toIntOrNull(heightText)) != null) {
                    height = parsedHeight;
                } else {
                    height = 0;
                }
                String rotationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotationText != null) {
                    Integer parsedRotation = StringsKt.toIntOrNull(rotationText);
                    if (parsedRotation != null) {
                        rotation = parsedRotation;
                    }
                }
                // A quarter-turn rotation swaps the displayed width and height
                if (rotation % 180 != 0) {
                    // For example, 1920 x 1080 with rotation 90 gives (1080, 1920), while rotation
                    // 0 or 180 keeps (1920, 1080). A rotation of -90 also swaps, because -90 % 180
                    // is -90 and not 0.
                    dimensions = new Pair(height, width);
                } else {
                    dimensions = new Pair(width, height);
                }
            } finally {
                // Runs even when extraction throws, so the retriever's native resources are freed
                // before the exception propagates.
                retriever.release();
            }
            return dimensions;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
