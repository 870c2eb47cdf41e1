/*
 * Holds a private function object that returns the current time in epoch milliseconds.
 */
package app.entitlement2

private val CURRENT_TIME = object : () -> Long { override fun invoke(): Long = System.currentTimeMillis() }
