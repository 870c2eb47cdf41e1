/*
 * Kind 0 initializes Membership with the view's context; other kinds run a snapshot of queued
 * render tasks on the surface unless paused, then clear both queues either way.
 */
package app.lut

internal class SurfaceRedrawTask(
    val host: ColorPreviewRenderer,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> Membership.initialize(host.textureView.context)
            else -> {
                if (!host.paused) {
                    host.previewSurface?.let { surface ->
                        host.renderQueue.toList().forEach { task -> task(surface) }
                    }
                }
                host.renderQueue.clear()
                host.eventQueue.clear()
            }
        }
    }
}
