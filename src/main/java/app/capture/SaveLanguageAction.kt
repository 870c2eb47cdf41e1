package app.capture


import app.capture2.CaptureViewModel
import app.sync.AccountKey
import app.sync.AccountValue2

class SaveLanguageAction(
    private val viewModel: CaptureViewModel,
    private val languageSelection: AccountKey,
) {
    suspend operator fun invoke() {
        // Throws ClassCastException unless the selection is an AccountValue2.
        val selection = languageSelection as AccountValue2
        viewModel.fileStore2.updateField(selection.context, "language", selection.value)
    }
}
