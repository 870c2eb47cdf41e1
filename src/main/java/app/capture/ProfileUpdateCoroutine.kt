/*
 * Builds QuoteMembership on the IO dispatcher and returns it; its arguments are reordered from
 * this function's as email, callback, repository, value, firstName.
 */
package app.capture

import app.entitlement2.MembershipV2Catalog
import com.brariria.capturestudio.entitlement.QuoteMembership
import com.brariria.capturestudio.entitlement.StoreAccountApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun profileUpdateCoroutine(repository: StoreAccountApi, firstName: String, email: String, callback: MembershipV2Catalog, value: String) = withContext(Dispatchers.IO) {
    QuoteMembership(email, callback, repository, value, firstName)
}
