package com.brariria.capturestudio.diagnose

import tickets.AttachmentUpload
import tickets.ClaimRequestResult
import tickets.Ticket
import tickets.VerifyClaimResult

/**
 * Backend client for the "My tickets" feed and cross-device email-claim flow.
 */
internal object MyTicketsRepository {

    // ------------------------------------------------------------------------------------------
    // Types
    // ------------------------------------------------------------------------------------------

    internal sealed class ApiError(message: String) : Exception(message) {
        /**
         * Each variant's message is a fixed snake_case token; the object variants are single
         * shared instances, so the same one is thrown every time.
         */
        object InvalidInstallId : ApiError("invalid_install_id")
        object InvalidEmail : ApiError("invalid_email")
        object NotFound : ApiError("not_found")
        object Forbidden : ApiError("forbidden")
        data class RateLimited(
            val retryAfter: Int?,
        ) : ApiError("rate_limited")

        /**
         * attemptsLeft travels with the error, so the count of remaining tries needs no extra
         * request.
         */
        data class CodeWrong(
            val attemptsLeft: Int,
        ) : ApiError("wrong_code")

        /**
         * One variant covers both an expired code and no pending code at all.
         */
        object CodeExpired : ApiError("code_expired_or_no_pending")
        object InvalidTicketId : ApiError("invalid_ticket_id")
        /**
         * The status code is embedded in the message, e.g. code 413 gives "server_413".
         */
        data class Server(
            val code: Int,
            val body: String,
        ) : ApiError("server_$code")

        /**
         * The wrapped exception is kept in networkCause, not passed as the Exception cause, so
         * read it from this field.
         */
        data class Network(
            val networkCause: Exception,
        ) : ApiError("network")
    }

    // ------------------------------------------------------------------------------------------
    // GET /api/diagnose/my-tickets/{id}?install_id=...
    // ------------------------------------------------------------------------------------------

    /** GET a single ticket (full thread). */
    internal suspend fun getTicket(
        installId: String,
        ticketId: String,
    ): Ticket = FetchMyTickets(installId, ticketId).fetch()

    // ------------------------------------------------------------------------------------------
    // POST /api/diagnose/my-tickets/{id}  –  append a message
    // ------------------------------------------------------------------------------------------

    /** Append a message to a ticket. Supports file attachments via [AttachmentUpload] items. */
    internal suspend fun sendMessage(
        installId: String,
        ticketId: String,
        body: String,
        attachments: List<AttachmentUpload>,
    ): String = SendTicketMessage(installId, ticketId, body, attachments).send()

    // ------------------------------------------------------------------------------------------
    // POST /api/diagnose/claim-request  –  request an email verification code
    // ------------------------------------------------------------------------------------------

    internal suspend fun requestClaimCode(
        installId: String,
        email: String,
    ): ClaimRequestResult = RequestClaimCode(installId, email).request()

    // ------------------------------------------------------------------------------------------
    // POST /api/diagnose/claim  –  verify a 6-digit code, merge tickets
    // ------------------------------------------------------------------------------------------

    internal suspend fun verifyClaim(
        installId: String,
        email: String,
        code: String,
    ): VerifyClaimResult = VerifyClaimCode(installId, email, code).verify()
}
