/*
 * Failed upload outcome with a message and the optional kept zip.
 */
package app.diagnose

import java.io.File

data class UploadError(
    val message: String,
    /** 上傳失敗時保存的本機 zip 路徑，供使用者稍後重試。 */
    val localZip: File?,
) : UploadResult {
    override fun toString(): String = "Error(message=$message, localZip=$localZip)"
}
