/*
 * Runs checkEntitlement with the user id and key on repository::profile when mode is 0, otherwise,
 * e.g. mode 3, on resetAvatar.
 */
package app.capture


import app.capture2.CaptureViewModel
import com.brariria.capturestudio.entitlement.StoreAccountApi

internal suspend fun profileRequestCoroutine(mode: Int, repository: StoreAccountApi, userId: Long, userKey: String, viewModel: CaptureViewModel): Any? = when (mode) {
    0 -> viewModel.checkEntitlement(userId, userKey, repository::profile)
    else -> viewModel.checkEntitlement(userId, userKey, repository::resetAvatar)
}
