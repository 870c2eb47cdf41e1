/*
 * Turns in-memory data into a fetch result without suspending, choosing the branch by kind. Kind 0
 * wraps a Bitmap as a BitmapDrawable, kind 1 copies a ByteBuffer into a ByteSink behind a
 * BufferSource, and any other kind takes a Drawable and rasterizes vector ones to the requested
 * size. Every branch tags its result DataSource.MEMORY.
 */
package app.image.fetch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import app.graphics.CompatVectorDrawable;
import app.image.ImageUtils;
import app.imagecache.BufferSource;
import app.imagecache.DataSource;
import app.io.ByteSink;
import app.model.RequestOptions;
import app.ui3.DrawableRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.coroutines.Continuation;

public final class ResultProducer implements Fetcher {
    public final Object data;
    public final RequestOptions options;
    /**
     * Selects how data is read, so data must be of the matching type or the cast in fetch throws
     * ClassCastException.
     */
    public final int kind;

    public ResultProducer(Object data, RequestOptions options, int kind) {
        this.kind = kind;
        this.data = data;
        this.options = options;
    }

    @Override
    public final Object fetch(Continuation continuation) {
        Object resultSurface;
        switch (this.kind)
        {
            case 0:
                {
                    Resources resources = this.options.context.getResources();
                    // The bitmap is wrapped rather than redrawn, and the flag is false because no
                    // rasterizing happened.
                    resultSurface = new PreviewSurfaceHolder(new BitmapDrawable(resources, ((Bitmap)this.data)), false, DataSource.MEMORY);
                    break;
                }
            case 1:
            {
                ByteBuffer buffer = (ByteBuffer) this.data;
                ByteSink sink;
                // The finally block rewinds the caller's buffer to position 0, not to where it was
                // before, whether or not the copy throws, so the buffer can be read again from the
                // start.
                try {
                    sink = new ByteSink();
                    sink.write(buffer);
                }
                finally {
                    ((Buffer) buffer).position(0);
                }
                Context context = this.options.context;
                resultSurface = new TaskResult(new BufferSource(sink, null), null, DataSource.MEMORY);
                break;
            }
            default:
            {
                Drawable drawable = ((Drawable)this.data);
                Bitmap.Config defaultConfig = ImageUtils.defaultBitmapConfig;
                boolean isVector = drawable instanceof VectorDrawable || drawable instanceof CompatVectorDrawable;
                if (isVector)
                {
                    // Vector drawables are rasterized so the result is a plain bitmap
                    Bitmap bmp = DrawableRenderer.render(drawable, this.options.width, this.options.height, this.options.scale, this.options.precision);
                    Resources resources = this.options.context.getResources();
                    drawable = new BitmapDrawable(resources, bmp);
                }
                // The flag is true exactly when the drawable was rasterized above.
                resultSurface = new PreviewSurfaceHolder(drawable, isVector, DataSource.MEMORY);
                break;
            }
        }
        return resultSurface;
    }
}
