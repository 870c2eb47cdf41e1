/*
 * Writes a status kind and its optional text together into the view model's two status holders.
 */
package app.capture.support

import app.capture.StatusKind
import app.capture2.CaptureViewModel

class ViewModelMessageHandler(private val viewModel: CaptureViewModel) : (StatusKind, String?) -> Unit {
    override fun invoke(p1: StatusKind, p2: String?) { viewModel.statusKind.value = p1; viewModel.statusText.value = p2 }
}
