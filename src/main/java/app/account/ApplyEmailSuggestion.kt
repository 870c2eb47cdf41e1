package app.account

import androidx.compose.runtime.MutableState

/** Puts a suggested address into the login form's e-mail field; the last attempt no longer applies. */
class ApplyEmailSuggestion(
    private val suggestion: String,
    private val email: MutableState<String>,
    private val attempted: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        email.value = suggestion
        attempted.value = false
    }
}
