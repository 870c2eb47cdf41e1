/*
 * Returns the current System.nanoTime reading, boxed as Any, on each invoke.
 */
package app.pairing

object NanoTimeSupplier : () -> Any {
    override fun invoke(): Any = System.nanoTime()
}
