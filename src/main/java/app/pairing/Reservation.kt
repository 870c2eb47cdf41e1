package app.pairing

/**
 * Data class equality compares session, isPrimary and admissionOrder.
 */
internal data class Reservation(
    val session: Session,
    val isPrimary: Boolean,
    val admissionOrder: Long,
)
