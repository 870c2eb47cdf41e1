package app.capture3

/**
 * Result of an update check: [UpdateAvailable], [ForceUpdate], [UpToDate], [DeprecatedAdvisory] or
 * [CheckFailed].
 */
sealed class CameraEvent
