/*
 * Composes one camera choice entry: a label naming the camera's facing, numbered when several
 * listed cameras share that facing, plus an extra marker when the camera state reports this camera
 * as active. Both MutableState values are read on every composition.
 */
package v6

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.capture3.ActiveCamera
import app.capture3.CameraChoice
import app.capture3.CameraState

class CameraButtonContent(
    @JvmField val camera: CameraChoice,
    @JvmField val index: Int,
    @JvmField val cameras: MutableState<*>,
    @JvmField val cameraState: MutableState<*>
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // When the change bits report nothing changed and the composer can skip, the earlier
        // output is kept and no state is read.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val camera = this.camera
            val label = v4.i4_2.a(if (camera.isRear) 2131889878 else 2131889871, composer)
            val cameraList = cameras.value as List<*>
            // The number index + 1 is added only when more than one camera has this facing. With
            // two rear cameras, the entry at index 1 reads the label plus " 2"; a lone front
            // camera shows the bare label.
            val sameFacingCount = cameraList.count { (it as CameraChoice).isRear == camera.isRear }
            S.D3.b(
                label + (if (sameFacingCount > 1) " " + (index + 1) else ""), null, 0L, 0L,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070
            )
            val state = cameraState.value as CameraState?
            val active = if (state is ActiveCamera) state else null
            val activeId = active?.camera?.id
            // Marks the camera that is currently in use.
            if (activeId == camera.id) {
                app.ui.F_2.a(composer, androidx.compose.foundation.layout.d_2.p(Modifier, 8))
                S.Q0_2.a(app.ui.K5_2.a(), null, null, 0L, composer, 48, 12)
            }
        }
        return Unit
    }
}
