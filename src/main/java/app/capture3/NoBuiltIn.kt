package app.capture3

/** The USB capture card slot of the engine manager: no built-in camera is selected. */
object NoBuiltIn : CaptureMarker
