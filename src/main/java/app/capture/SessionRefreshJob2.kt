/*
 * Passes the given session snapshot directly to the view model's exportBackup.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.capture3.SessionSnapshot

internal suspend fun SessionRefreshJob2(viewModel: CaptureViewModel, settings: SessionSnapshot) {
    viewModel.exportBackup(settings)
}
