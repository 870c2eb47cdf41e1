package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import app.diagnose.AppInstallId
import com.brariria.capturestudio.entitlement.WorkstationReservation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the access token, the stored device id and the app install id through
 * WorkstationReservation on the IO dispatcher. The install id is fetched, or created on first use,
 * from the Application.
 */
internal class RegisterDeviceJob(
    private val repository: CaptureViewModel,
    private val deviceId: String,
    private val application: Application
) : suspend (String) -> Unit {
    override suspend operator fun invoke(accessToken: String) {
        // The client is read when invoked, not when the job is built, so it follows later client
        // switches.
        val service = repository.activeClient
        val installId = AppInstallId.getOrCreateInstallId(application)
        withContext(Dispatchers.IO, WorkstationReservation(service, accessToken, deviceId, installId))
    }
}
