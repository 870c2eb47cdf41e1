/*
 * Returns the entitlement status paired with the current account ID, but only when a cached token
 * exists and both strings are non-null and non-blank; otherwise returns null.
 */
package app.capture


import app.capture2.CaptureViewModel
internal class AccountCredentialsFetch(
    private val owner: CaptureViewModel,
) {
    suspend operator fun invoke(): Pair<String, String>? {
        if (owner.entitlementChecker.cachedToken == null) {
            return null
        }
        val status = owner.entitlementChecker.fetchStatus()
        val accountId = owner.currentAccountID()
        if (status != null && !status.isBlank() && accountId != null && !accountId.isBlank()) {
            return Pair(status, accountId)
        }
        return null
    }
}
