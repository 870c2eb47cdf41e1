/*
 * Adapts no-argument actions to Boolean callbacks and throws away the new checked value.
 */
package app.capture.ui

internal fun ToggleCallback(onToggle: () -> Unit): (Boolean) -> Unit = { _: Boolean -> onToggle() }

internal fun SwitchToggleCallback(onToggle: () -> Unit): (Boolean) -> Unit = { _: Boolean -> onToggle() }
