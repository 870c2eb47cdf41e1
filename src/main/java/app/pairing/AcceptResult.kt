package app.pairing

/** Outcome of one proof offered to a pairing window. */
enum class AcceptResult {
    ACCEPTED,
    REJECTED,
}
