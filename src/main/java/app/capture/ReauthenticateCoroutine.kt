/*
 * Runs checkEntitlement with the timeout, the stored access token and a lambda passing its string
 * to accountUpdateCoroutine.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import com.brariria.capturestudio.entitlement.AccountError
import com.brariria.capturestudio.entitlement.StoreAccountApi

/**
 * A null token throws before checkEntitlement runs, so no account update is attempted.
 */
internal suspend fun reauthenticateCoroutine(repository: StoreAccountApi, timeout: Long, viewModel: CaptureViewModel, application: Application): Any? =
    (viewModel.getAccessToken() ?: throw AccountError.REAUTH_REQUIRED.exception).let { token ->
        viewModel.checkEntitlement(timeout, token) { accessToken -> accountUpdateCoroutine(repository, application, accessToken) }
    }
