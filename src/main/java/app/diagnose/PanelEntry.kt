package app.diagnose

import java.io.File

/** What the diagnose upload panel shows: idle, progress, the ticket, or the error with the local zip. */
sealed class PanelEntry {
    object Idle : PanelEntry()

    data class Loading(val progress: Double) : PanelEntry()

    data class Success(val ticketId: String, val sizeBytes: Int) : PanelEntry()

    data class Error(val localZip: File?, val message: String) : PanelEntry()
}
