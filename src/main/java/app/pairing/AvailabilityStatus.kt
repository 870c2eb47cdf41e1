package app.pairing

/** Whether a pairing window still accepts a proof, and why not. */
enum class AvailabilityStatus {
    AVAILABLE,
    CONSUMED,
    EXPIRED,
    LOCKED,
}
