package app.capture.ui

/** Steps of the claim-tickets dialog: enter the e-mail, enter the code sent to it, result. */
enum class VerificationStep {
    Email,
    Code,
    Done,
}
