/*
 * Availability result that is never available, carrying a blocker string.
 */
package app.entitlement2

import app.ui3.Availability

data class NotEntitled(val blocker: String) : Availability() { override fun isAvailable() = false }
