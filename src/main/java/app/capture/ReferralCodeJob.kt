/*
 * Redeems a referral code through redeemReferralCode on the IO dispatcher and returns its untyped
 * result.
 */
package app.capture

import com.brariria.capturestudio.entitlement.StoreAccountApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun referralCodeJob(api: StoreAccountApi, code: String, input: String):
    Any? {
    return withContext(Dispatchers.IO) { redeemReferralCode(api, input, code) }
}
