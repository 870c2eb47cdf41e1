/*
 * Probe result variant that carries only a message describing the failed check.
 */
package app.capture

internal data class CheckFailed(val message: String) : ProbeResult()
