/*
 * Supplies the current wall-clock time in epoch milliseconds as a function value.
 */
package app.pairing

object CurrentTimeMillisRef : () -> Long {
    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
