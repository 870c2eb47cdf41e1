// Stand-in for media3-transformer's ExportException (media3 transformer is not served): the
// failure of an export, with an error code.
package androidx.media3.transformer

class ExportException @JvmOverloads constructor(
    message: String?,
    cause: Throwable?,
    val errorCode: Int = ERROR_CODE_UNSPECIFIED,
) : Exception(message, cause) {
    companion object {
        const val ERROR_CODE_UNSPECIFIED = 1000
    }
}
