package core

import app.entitlement2.TrialClaimResult
import com.brariria.capturestudio.entitlement.StoreAccountApi

/** Claims the trial for the session of [generation]; null when it leaves the claim to the caller. */
interface TrialService {
    suspend fun requestTrialClaim(client: StoreAccountApi, generation: Long): TrialClaimResult?
}
