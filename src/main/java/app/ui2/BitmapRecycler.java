/*
 * Compose dispose handle that recycles its Bitmap when the owning effect is disposed. Both
 * branches do the same thing, so index has no effect.
 */
package app.ui2;

import android.graphics.Bitmap;
import androidx.compose.runtime.DisposableEffectResult;

public final class BitmapRecycler implements DisposableEffectResult {
    public final int index;
    public final Bitmap bitmap;

    public BitmapRecycler(Bitmap bitmap, int index) {
        this.index = index;
        this.bitmap = bitmap;
    }

    @Override
    public final void dispose() {
        switch (index) {
            case 0:
                bitmap.recycle();
                return;
            default:
                bitmap.recycle();
                return;
        }
    }
}
