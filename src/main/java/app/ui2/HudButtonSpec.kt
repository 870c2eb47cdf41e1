/*
 * Describes one HUD control button and its display flags, with defaults.
 */
package app.ui2

data class HudButtonSpec(val action: app.ui2.ControlButton, val enabled: Boolean = true, val active: Boolean = false, val locked: Boolean = false, val newBadge: Boolean = false)
