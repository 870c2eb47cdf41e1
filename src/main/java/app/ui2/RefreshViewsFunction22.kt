package app.ui2

import app.ui3.refreshViews

/**
 * Function reference to refreshViews.
 */
internal object RefreshViewsFunction22 : () -> Unit {
    /**
     * As an object it is a single instance with no captured state.
     */
    override operator fun invoke() {
        refreshViews()
    }
}
