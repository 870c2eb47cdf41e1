/*
 * Supplies a disposable effect's result: a BitmapRecycler for the bitmap, with kind 0 kept and any
 * other kind collapsed to 1.
 */
package app.ui2

import android.graphics.Bitmap
import androidx.compose.runtime.DisposableEffectScope

class BitmapRecycleEffect(
    private val bitmap: Bitmap,
    private val kind: Int
) : (DisposableEffectScope) -> BitmapRecycler {
    override fun invoke(scope: DisposableEffectScope): BitmapRecycler {
        return when (kind) {
            0 -> BitmapRecycler(bitmap, 0)
            else -> BitmapRecycler(bitmap, 1)
        }
    }
}
