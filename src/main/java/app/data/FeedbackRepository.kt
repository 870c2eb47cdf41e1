package app.data

import app.entitlement2.EntitlementRepository
import com.brariria.capturestudio.diagnose.MyTicketsRepository

/** The account source the feedback form signs its upload with: the EntitlementRepository its callers hand in. */
typealias FeedbackRepository = EntitlementRepository

/**
 * Makes this repository the ticket list's transport too, so the uploaded report and the tickets
 * it opens are read with the same account. Setting it again is harmless.
 */
fun FeedbackRepository.prepare() {
    MyTicketsRepository.transport = this
}
