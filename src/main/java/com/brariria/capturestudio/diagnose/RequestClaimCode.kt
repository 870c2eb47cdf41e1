/*
 * Asks the server to e-mail a claim code for an install. It checks the install id and address,
 * posts them as JSON through the repository's sendRequest, and returns how long to wait before
 * another request.
 */
package com.brariria.capturestudio.diagnose

import com.brariria.capturestudio.diagnose.MyTicketsRepository.API_BASE
import com.brariria.capturestudio.diagnose.MyTicketsRepository.ApiError
import com.brariria.capturestudio.diagnose.MyTicketsRepository.isValidEmail
import com.brariria.capturestudio.diagnose.MyTicketsRepository.isValidInstallId
import com.brariria.capturestudio.diagnose.MyTicketsRepository.sendRequest
import org.json.JSONObject
import app.diagnose.ClaimRequestResponse as ClaimRequestResult

internal class RequestClaimCode(
    private val installId: String,
    private val email: String,
) {
    suspend fun request(): ClaimRequestResult {
        if (!isValidInstallId(installId)) throw ApiError.InvalidInstallId
        if (!isValidEmail(email)) throw ApiError.InvalidEmail
        val json =
            JSONObject().apply {
                // The address is lowercased and trimmed before sending.
                put("email", email.lowercase().trim())
                put("install_id", installId)
            }
        val url = "$API_BASE/api/diagnose/claim-request"
        val raw = sendRequest(url = url, body = json.toString())
        val resp = JSONObject(raw)
        // A missing, zero or negative next_request_after becomes null, while 30 stays 30.
        val retryAfter = resp.optLong("next_request_after", 0L)
        return ClaimRequestResult(
            nextRequestAfter = if (retryAfter > 0) retryAfter else null,
        )
    }
}
