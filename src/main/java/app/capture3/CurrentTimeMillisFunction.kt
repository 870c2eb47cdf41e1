/*
 * Returns System.currentTimeMillis() as a no-argument function typed to return Any.
 */
package app.capture3

object CurrentTimeMillisFunction : () -> Any? {
    override fun invoke(): Any = java.lang.System.currentTimeMillis()
}
