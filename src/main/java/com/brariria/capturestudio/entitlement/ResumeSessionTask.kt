/*
 * Completes the token through the controller's service, then calls its reauth hook, and after the
 * attempt writes one resulting DeletionState to the controller's state flow.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.AccountDeletionController
import app.entitlement2.DeletionState
import java.util.concurrent.CancellationException

internal class ResumeSessionTask(
    private val owner: AccountDeletionController,
    private val token: String,
) {
    suspend fun run() {
        val history = owner.stateFlow
        // Starts as FAILED, and only full success or REAUTH_REQUIRED changes it.
        var state: DeletionState = DeletionState.FAILED
        try {
            owner.service.onComplete(token)
            owner.onReauthRequired()
            state = DeletionState.IDLE
        } catch (err: CancellationException) {
            // Cancellation is rethrown before any state is written.
            throw err
        } catch (err: AccountError) {
            if (err == AccountError.REAUTH_REQUIRED) {
                state = DeletionState.REAUTH_REQUIRED
            }
        } catch (ignored: Exception) {
            // already FAILED
        }
        history.value = state
    }
}
