/*
 * Runs in place of DirectorRenderer wherever Robolectric applies this shadow, and gives each
 * listed method an empty body. Surface setup, bitmap uploads, frame submission and scene changes
 * all return without doing any work.
 */
package app.director

import android.graphics.Bitmap
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Test-only stand-in for the GPU: Robolectric has no EGL/GLES, so composition draws nothing. */
@Implements(DirectorRenderer::class)
class ShadowDirectorRenderer {
  /**
   * __constructor__ replaces the real constructor body, so creating a renderer under the shadow
   * sets nothing up.
   */
  @Implementation fun __constructor__() {}
  @Implementation fun setEncodingSurface(surface: Surface?) {}
  @Implementation fun setPreviewSurface(surface: Surface?, width: Int, height: Int) {}
  @Implementation fun releaseSlot(slotId: Int) {}
  @Implementation fun release() {}
  @Implementation fun uploadBitmap(bitmap: Bitmap, slotId: Int) {}
  @Implementation fun clearPrimaryFrame() {}
  @Implementation fun submitFrame(frame: DirectorFrame, isSecondary: Boolean, forceFullRate: Boolean) {}
  @Implementation fun setScene(next: DirectorScene, transitionMillis: Long) {}
}
