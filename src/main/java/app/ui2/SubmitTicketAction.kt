/*
 * Sends a ticket request while keeping the form's Compose state in step. It first raises the
 * submitting flag and clears the old error. On success it stores a cooldown deadline, on failure
 * it stores the error text, and it lowers the flag either way.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.diagnose.TicketResponse
import app.ui3.InstallFormScreens
import com.brariria.capturestudio.diagnose.MyTicketsRepository

class SubmitTicketAction(private val ticketId: String, private val isSubmitting: MutableState<Boolean>, private val errorMessage: MutableState<String?>, private val subjectInput: MutableState<String>, private val cooldownUntil: MutableState<Long?>) {
    suspend fun submit() {
        InstallFormScreens.setFlag(this.isSubmitting, true)
        this.errorMessage.value = null
        try {
            // The subject is trimmed and lowercased before sending, so " Foo " goes out as "foo";
            // an expiresIn of 30 sets the deadline 30000 ms after now.
            val resultResponse: TicketResponse = MyTicketsRepository.requestTicket(
                this.ticketId,
                this.subjectInput.value.trim().lowercase()
            )

            // The server time is in seconds; without one, wait a minute from now
            this.cooldownUntil.value = System.currentTimeMillis() + (resultResponse.expiresIn?.toLong()?.times(1000) ?: 60000)
        } catch (x: Throwable) {
            this.errorMessage.value = (x as? MyTicketsRepository.ApiError)?.message ?: x.message
        } finally {
            InstallFormScreens.setFlag(this.isSubmitting, false)
        }
    }
}
