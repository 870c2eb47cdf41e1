/*
 * Runs one of two entitlement-checked operations on the owner, chosen by mode. Mode 0 treats the
 * input as a string for a BackdropGesture job. Any other mode treats it as a URI, has
 * AvatarCompressor produce bytes from it on the IO dispatcher, and passes them to a SaveBytesJob.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.net.Uri
import com.brariria.capturestudio.entitlement.StoreAccountApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TransferUploadCoroutine(
    private val mode: Int,
    private val owner: CaptureViewModel,
    private val input: Comparable<*>,
) {
    suspend operator fun invoke(
        authApi: StoreAccountApi,
        itemCount: Long,
        operationLabel: String,
    ): Any? {
        return when (mode) {
            0 -> owner.checkEntitlement(
                itemCount = itemCount,
                operationLabel = operationLabel,
                work = BackdropGesture(authApi, input as String),
            )

            else -> {
                // The compressor's result is cast to ByteArray after the IO block returns, so the
                // entitlement check itself runs back on the caller's dispatcher.
                val avatarBytes = withContext(Dispatchers.IO) {
                    AvatarCompressor(
                        owner = owner,
                        uri = input as Uri,
                    ).invoke()
                } as kotlin.ByteArray
                owner.checkEntitlement(
                    itemCount = itemCount,
                    operationLabel = operationLabel,
                    work = SaveBytesJob(authApi, avatarBytes),
                )
            }
        }
    }
}
