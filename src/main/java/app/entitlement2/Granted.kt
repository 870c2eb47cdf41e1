package app.entitlement2

import app.access.AccessDecision

/**
 * Access granted, with the [source] of the grant.
 */
data class Granted(val source: String) : AccessDecision() {
    /**
     * Always true. source only records where the grant came from.
     */
    override fun isGranted(): Boolean = true
}
