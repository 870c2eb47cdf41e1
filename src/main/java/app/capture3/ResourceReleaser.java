/*
 * Cleanup callback whose Throwable argument is read but not used; the constructor used decides
 * what gets released. Variant 0 calls b() on its second object, ignoring any failure, then
 * recycles the bitmap if there is one. Variant 1 calls d() on its first object and ignores any
 * failure.
 */
package app.capture3;

import android.graphics.Bitmap;

import kotlin.ResultKt;
import kotlin.Unit;

public final class ResourceReleaser implements kotlin.jvm.functions.Function1 {
    public final Object first;
    public final Object second;
    public final int variant;

    public ResourceReleaser(kotlinx.coroutines.CoroutineScope scope, Bitmap bitmap, a3.X_2 source) {
        this.variant = 0;
        this.first = bitmap;
        this.second = source;
    }

    public ResourceReleaser(v7.i_2 call, d7.g_2 continuation) {
        this.variant = 1;
        this.first = call;
        this.second = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                Throwable th = (Throwable) obj;
                a3.X_2 source = (a3.X_2) this.second;
                try {
                    source.b();
                } catch (Throwable th2) {
                    ResultKt.createFailure(th2);
                }
                Bitmap bitmap = (Bitmap) this.first;
                // On a second invocation recycle is skipped, because the bitmap already reports
                // itself as recycled; a null bitmap is skipped too.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return Unit.INSTANCE;
            default:
                Throwable th3 = (Throwable) obj;
                try {
                    ((v7.i_2) this.first).d();
                } catch (Throwable ignored) {
                }
                return Unit.INSTANCE;
        }
    }
}
