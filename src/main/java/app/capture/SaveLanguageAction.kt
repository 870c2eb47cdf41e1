/*
 * Writes the chosen language value into fileStore2's "language" field under the selection's own
 * context, suspending until updateField returns.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.sync.AccountKey
import app.sync.AccountKeyValue

class SaveLanguageAction(
    private val viewModel: CaptureViewModel,
    private val languageSelection: AccountKey,
) {
    suspend operator fun invoke() {
        // Throws ClassCastException unless the selection is an AccountKeyValue.
        val selection = languageSelection as AccountKeyValue
        viewModel.fileStore2.updateField(selection.context, "language", selection.value)
    }
}
