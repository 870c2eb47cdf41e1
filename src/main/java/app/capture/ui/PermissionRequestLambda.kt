/*
 * Kind 0 opens the image-only photo picker, kind 1 asks for camera, microphone and
 * version-dependent storage permissions, and other kinds ask for camera and microphone only.
 */
package app.capture.ui

import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/** Launches the image picker or a runtime permission request, depending on [kind]. */
internal class PermissionRequestLambda(
    private val kind: Int,
    private val launcher: ActivityResultLauncher<Any>,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }
            1 -> {
                val perms = arrayListOf(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
                // API 33 and up add both media read permissions and API 28 and below add external
                // write. API 29 to 32 add nothing, leaving two entries.
                if (Build.VERSION.SDK_INT >= 33) {
                    perms.add(android.Manifest.permission.READ_MEDIA_VIDEO)
                    perms.add(android.Manifest.permission.READ_MEDIA_IMAGES)
                } else if (Build.VERSION.SDK_INT <= 28) {
                    perms.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                launcher.launch(perms.toTypedArray())
            }
            else -> {
                launcher.launch(arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO))
            }
        }
    }
}
