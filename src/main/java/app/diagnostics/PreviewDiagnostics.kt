package app.diagnostics

/**
 * Diagnostics record of the preview's LUT effect, held by LutPreviewEffect as cachedEffectValues.
 * The first commit reads no value from it.
 */
class PreviewDiagnostics
