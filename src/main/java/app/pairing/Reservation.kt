/*
 * Pairs a DirectorySession with a primary flag and an admission order.
 */
package app.pairing

internal data class Reservation(
    val session: DirectorySession,
    val isPrimary: Boolean,
    val admissionOrder: Long,
)
