/*
 * The failure result of an upload, keeping the message and an optional local zip.
 */
package app.diagnose

import java.io.File

data class ErrorOutcome(
    val message: String,
    val localZip: File?,
) : UploadOutcome {
    override fun toString(): String = "Error(message=$message, localZip=$localZip)"
}
