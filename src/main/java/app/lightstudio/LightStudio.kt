package app.lightstudio

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether Light Studio is on, and the name of its preset in use. */
data class LightStudioState(
    val isEnabled: Boolean = false,
    val presetName: String = "",
)

/** Light Studio's state, shared by the HUD's button label and the panel that changes it. */
object LightStudio {
    val state = MutableStateFlow(LightStudioState())
}
