/*
 * Fetches the referral summary through checkEntitlement, parses it with CampaignStatusParser and
 * publishes the result to isMuted, allowedFlow, frameCounter2 and activeConfig. The result is
 * dropped if the request, the access token or the session changed while the call was running, so a
 * late reply cannot overwrite newer state.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.os.SystemClock
import android.util.Log
import app.entitlement2.AccountPortalLinks
import app.entitlement2.Ready
import app.entitlement2.ReferralNone
import app.entitlement2.ReferralUnavailable
import app.entitlement2.Region
import app.ui3.CampaignStatusParser
import com.brariria.capturestudio.entitlement.StoreAccountApi
import java.util.concurrent.CancellationException

internal suspend fun CaptureViewModel.runReferralSummaryJob(
    token: Long,
    accessToken: String,
    api: StoreAccountApi,
    config: AccountPortalLinks,
    request: Long,
    stage: Region
) {
    val referral = runCatching {
        val rawSummary = checkEntitlement(token, accessToken, api::captureReferralSummary)
        CampaignStatusParser.parseCampaignStatus(
            b7.h_2.G(config.activation, "/activate").let { b7.h_2.Q(it, '/', it) },
            b7.h_2.G(config.activation, "/activate").let { b7.h_2.O(it, '/', it) },
            rawSummary
        )
    }.getOrElse { error ->
        if (error is CancellationException || error !is Exception) {
            throw error
        }
        Log.i("CaptureViewModel", "[Referral] summary unavailable: ${error.javaClass.simpleName}")
        null
    }
    // A reply is stale when its request number no longer matches the counter, its token was
    // replaced, or its stage is no longer the same instance as activeSessionFlow.value. A null
    // isMuted also stops the update.
    if (
        request != requestCounter.get() ||
        getAccessToken() != accessToken ||
        stage !== activeSessionFlow.value ||
        isMuted.value == null
    ) {
        return
    }
    isMuted.value = when {
        referral == null -> ReferralNone
        !referral.hasCredits -> ReferralUnavailable
        else -> Ready(referral)
    }
    // With no referral, only isMuted changes; allowedFlow, frameCounter2 and activeConfig keep
    // their values.
    if (referral == null) {
        return
    }
    allowedFlow.value = referral.hasCredits
    // Records the time of this successful update on the elapsed-realtime clock.
    frameCounter2 = SystemClock.elapsedRealtime()
    activeConfig = stage
}
