/*
 * Wraps refreshViews as a no-argument function object that returns Unit.
 */
package app.ui2

import app.ui3.refreshViews

private object RefreshViewsRef : Function0<Unit> {
    override fun invoke() {
        refreshViews()
    }
}
