/*
 * Supplies the current wall-clock time in epoch milliseconds as a plain () -> Long function, so it
 * can be passed wherever a time source is expected.
 */
package app.entitlement2

object ClockReference : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
