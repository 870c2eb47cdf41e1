/*
 * Immutable description of one camera input and its target surfaces.
 */
package app.director

import android.view.Surface

data class DirectorCameraInput(
    val id: String?,
    val surfaces: List<Surface>,
    val nativeUsb: Boolean,
    val connected: Boolean
)
