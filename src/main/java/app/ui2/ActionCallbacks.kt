/*
 * Groups the UI's action handlers into one object of read-only properties, one per action, so a
 * single value can be passed down instead of many separate lambdas.
 */
package app.ui2

/**
 * Every handler defaults to a no-op except onPlaceholder, which has no default and must be
 * supplied, and onExtra, which defaults to null. Both are nullable, so callers check them before
 * invoking.
 */
class ActionCallbacks(
	val onCyclePin: () -> Unit = {},
	val onResetPosition: () -> Unit = {},
	val onPlaceholder: (() -> Unit)?,
	val onOpenHighlightLog: () -> Unit = {},
	val onRecord: () -> Unit = {}, val onPause: () -> Unit = {},
	val onScreenshot: () -> Unit = {}, val onToggleMute: () -> Unit = {},
	val onToggleHighlight: () -> Unit = {}, val onSaveReplay: () -> Unit = {},
	val onMarkHighlight: () -> Unit = {}, val onSwitchMode: () -> Unit = {},
	val onAdjust: () -> Unit = {}, val onLightStudio: () -> Unit = {},
	val onGuides: () -> Unit = {}, val onBeauty: () -> Unit = {},
	val onDirectorDesk: () -> Unit = {}, val onDirectorEdit: () -> Unit = {},
	val onSource: () -> Unit = {}, val onLink: () -> Unit = {},
	val onAccount: () -> Unit = {}, val onSettings: () -> Unit = {},
	val onExitFullscreen: () -> Unit = {}, val onToggleFillMode: () -> Unit = {},
	val onShare: () -> Unit = {}, val onToggleBatterySave: () -> Unit = {},
	val onExtra: (() -> Unit)? = null, val onCompactTap: () -> Unit = {},
)
