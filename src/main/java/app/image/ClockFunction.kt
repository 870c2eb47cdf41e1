/*
 * Exposes the current wall-clock time, in milliseconds since the epoch, as a no-argument function.
 */
package app.image

object ClockFunction : Function0<Long> {
    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
