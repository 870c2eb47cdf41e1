package app.capture.ui

import androidx.compose.runtime.MutableIntState

/** Writes the selected page into the page state. */
internal class PageSetterLambda(
    private val page: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // Any Int is stored as given, with no range check.
        page.intValue = value
    }
}
