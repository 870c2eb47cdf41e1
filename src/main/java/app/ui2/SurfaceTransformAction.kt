package app.ui2

import app.ui3.PreviewSurfaceKt

/**
 * Reference to the preview surface's local `transform` function, bound to its arguments.
 */
class SurfaceTransformAction(
    val surface: CameraPreviewTextureView,
    val firstArg: Int,
    val secondArg: Int,
    val thirdArg: Int,
    val rotationDegrees: Int,
    val handle: Boolean,
) : Function0<Unit> {
    /**
     * Every call passes the same bound values in declared order, so repeated invocations repeat
     * the same call.
     */
    override fun invoke() {
        PreviewSurfaceKt.transform(
            surface,
            firstArg,
            secondArg,
            thirdArg,
            rotationDegrees,
            handle,
        )
    }
}
