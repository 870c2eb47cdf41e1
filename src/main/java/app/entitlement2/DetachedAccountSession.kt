/*
 * Snapshot of an optional stored token and account API, with a generation number.
 */
package app.entitlement2

import com.brariria.capturestudio.entitlement.StoreAccountApi

data class DetachedAccountSession(
    val credential: StoredToken?,
    val generation: Long,
    val issuer: StoreAccountApi?,
)
