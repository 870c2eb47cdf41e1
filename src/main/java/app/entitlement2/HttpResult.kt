/*
 * Pairs an HTTP status, null when the request threw, with its sync result.
 */
package app.entitlement2

data class HttpResult(
    val status: Int?,
    val result: EntitlementSyncResult
)
