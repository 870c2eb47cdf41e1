/*
 * Fetches or creates the install id on the caller's dispatcher, then builds ClaimProTrial from the
 * repository, email and that id on the IO dispatcher and returns it.
 */
package app.capture

import android.app.Application
import com.brariria.capturestudio.entitlement.ClaimProTrial
import com.brariria.capturestudio.entitlement.StoreAccountApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.diagnose.AppInstallId

internal suspend fun accountUpdateCoroutine(repository: StoreAccountApi, application: Application, email: String) = AppInstallId.getOrCreateInstallId(application).let { installId ->
    withContext(Dispatchers.IO) {
        ClaimProTrial(repository, email, installId)
    }
}
