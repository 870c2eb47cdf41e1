/*
 * Supplies the current system instant as an injectable function.
 */
package app.lut

import java.time.Instant

internal object NowInstantFunction : () -> Instant {
    override fun invoke(): Instant = Instant.now()
}
