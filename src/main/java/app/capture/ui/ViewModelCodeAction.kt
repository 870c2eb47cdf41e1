package app.capture.ui

import app.capture2.CaptureViewModel

/**
 * Simple action that passes the code to the view model.
 */
internal class ViewModelCodeAction(
    private val viewModel: CaptureViewModel,
    private val code: String,
    private val kind: Int
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        // Every kind value takes the same path, passing code to setPreferredLanguage unchanged.
        when (kind) {
            0 -> viewModel.setPreferredLanguage(code)
            else -> viewModel.setPreferredLanguage(code)
        }
    }
}
