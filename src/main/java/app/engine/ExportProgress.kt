package app.engine

/**
 * Progress of a media export: bytes or frames done out of the total, 0 when nothing runs.
 */
data class ExportProgress(val done: Long = 0L, val total: Long = 0L)
