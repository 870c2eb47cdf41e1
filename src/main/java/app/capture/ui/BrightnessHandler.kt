/*
 * Handles two-argument callbacks in three modes chosen by appContext. Mode 0 turns a vertical drag
 * amount into screen brightness and applies it to the hosting Activity window. Mode 1 adjusts a
 * level the same way and reports it through the function held in selectedSection. Any other mode
 * stores two Boolean results into two states. The loosely typed constructor values are cast per
 * mode, so a wrong mode/argument pairing fails with a ClassCastException when invoked.
 */
package app.capture.ui

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class BrightnessHandler(
    private val selectedSection: Any,
    private val captureViewModelRef: MutableState<*>,
    private val appContext: Int
) : Function2<Any?, Any?, Unit> {

    public override operator fun invoke(first: Any?, second: Any?) { when (appContext) {
        0 -> {
            // Dragging upwards raises the level, 1/1000 per pixel
            val brightness = captureViewModelRef as MutableFloatState
            // Example: brightness 0.5 with a drag of -100 px becomes 0.5 + 0.1 = 0.6. The 0.01
            // floor keeps the screen from going fully dark, while mode 1 may reach 0.
            brightness.floatValue = (brightness.floatValue - (second as Float) / 1000f).coerceIn(0.01f, 1f)
            val context = selectedSection as Context
            val activity = context as? Activity
            if (activity != null) {
                // Reassigning the attributes is what pushes the new value to the window. A
                // non-Activity context only updates the state.
                val attributes = activity.window.attributes
                attributes.screenBrightness = brightness.floatValue
                activity.window.attributes = attributes
            }
        }
        1 -> {
            val level = captureViewModelRef as MutableFloatState
            level.floatValue = (level.floatValue - (second as Float) / 1000f).coerceIn(0f, 1f)
            (selectedSection as (Float) -> Unit).invoke(level.floatValue)
        }
        else -> {
            val cameraGranted = selectedSection as MutableState<Boolean>
            val micGranted = captureViewModelRef as MutableState<Boolean>
            // first and second are taken as the camera and microphone results, in that order.
            cameraGranted.value = first as Boolean
            micGranted.value = second as Boolean
        }
    } }
}
