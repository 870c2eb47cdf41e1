/*
 * CameraEvent for no pending update, with version and notes defaulting to empty.
 */
package app.capture3

import kotlin.collections.emptyList

internal data class UpToDate(val version: String = "", val releaseNotes: List<String?> = emptyList()) :
    CameraEvent()
