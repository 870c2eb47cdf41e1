/*
 * Pointer-input block that listens only for double taps and hands each one to a GestureAction
 * built with mode 6 and both constructor values. detectTapGestures keeps suspending while the
 * pointer input is active, so invoke does not return until it is cancelled.
 */
package app.capture.ui

import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import app.capture2.CaptureViewModel
import app.capture.state.GestureAction

internal class SettingsCollector(
    private val captureViewModelRef: CaptureViewModel,
    private val settingsViewModelRef: Context
) : suspend (PointerInputScope) -> Unit {

    public override suspend fun invoke(selectedSection: PointerInputScope) {
        selectedSection.detectTapGestures(
            onDoubleTap = GestureAction(6, captureViewModelRef, settingsViewModelRef)
        )
    }
}
