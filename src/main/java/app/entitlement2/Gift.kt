/*
 * A granted gift: its id, expiry instant and length in days.
 */
package app.entitlement2

import java.time.Instant

data class Gift(val grantId: String, val validUntil: Instant, val days: Int)
