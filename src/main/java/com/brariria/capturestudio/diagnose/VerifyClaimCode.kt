/*
 * Checks an e-mail claim code for an install. It validates the install id, address and code, posts
 * them as JSON through sendRequest, and returns the two counts from the reply. The install's
 * cached ticket list is dropped after a successful call, so the next loadMyTickets asks the server
 * again.
 */
package com.brariria.capturestudio.diagnose

import com.brariria.capturestudio.diagnose.MyTicketsRepository.API_BASE
import com.brariria.capturestudio.diagnose.MyTicketsRepository.ApiError
import com.brariria.capturestudio.diagnose.MyTicketsRepository.cache
import com.brariria.capturestudio.diagnose.MyTicketsRepository.isValidEmail
import com.brariria.capturestudio.diagnose.MyTicketsRepository.isValidInstallId
import com.brariria.capturestudio.diagnose.MyTicketsRepository.mutex
import com.brariria.capturestudio.diagnose.MyTicketsRepository.sendRequest
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import app.diagnose.ClaimResponse as VerifyClaimResult
import java.util.regex.Pattern

internal class VerifyClaimCode(
    private val installId: String,
    private val email: String,
    private val code: String,
) {
    suspend fun verify(): VerifyClaimResult {
        if (!isValidInstallId(installId)) throw ApiError.InvalidInstallId
        if (!isValidEmail(email)) throw ApiError.InvalidEmail
        // Exactly six digits: 12345, 1234567 or codes with spaces fail before any request.
        if (!Pattern.compile("^\\d{6}\$").matcher(code).matches()) {
            throw ApiError.Server(
                400,
                "code must be 6 digits",
            )
        }
        val json =
            JSONObject().apply {
                // The address is lowercased and trimmed, the same way RequestClaimCode sends it.
                put("email", email.lowercase().trim())
                put("code", code)
                put("install_id", installId)
            }
        val url = "$API_BASE/api/diagnose/claim"
        val raw = sendRequest(url = url, body = json.toString())

        mutex.withLock { cache.remove(installId) }

        val level = JSONObject(raw)
        // Missing counts default to 0.
        return VerifyClaimResult(
            level.optInt("merged_ticket_count", 0),
            level.optInt("install_ids_now_owned", 0),
        )
    }
}
