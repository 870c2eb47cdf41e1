package app.diagnostics

/**
 * Diagnostics record of the preview's LUT effect, held by LutPreviewEffect as cachedEffectValues.
 * Nothing reads a value from it.
 */
class PreviewDiagnostics
