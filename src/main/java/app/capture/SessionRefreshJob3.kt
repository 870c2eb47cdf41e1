package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import com.brariria.capturestudio.entitlement.AccountError

internal class SessionRefreshJob3(
    private val repository: CaptureViewModel,
    private val application: Application
) {
    /**
     * Captures the clock generation, reads the stored access token, and runs device registration
     * through checkEntitlement under that generation.
     */
    suspend operator fun invoke(accessToken: String) {
        val generation = repository.clock.generation
        // With no stored token the call stops here with the REAUTH_REQUIRED exception and nothing
        // is registered.
        val token = repository.getAccessToken() ?: throw AccountError.REAUTH_REQUIRED.exception
        repository.checkEntitlement(generation, token, RegisterDeviceJob(repository, accessToken, application))
    }
}
