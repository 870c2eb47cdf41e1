/*
 * Pairs a reconciliation result with the count of events appended alongside it.
 */
package app.entitlement2

import app.capture3.ReconciliationResult

data class ReconciliationOutcome(
    val result: ReconciliationResult,
    val appendedEventCount: Int,
)
