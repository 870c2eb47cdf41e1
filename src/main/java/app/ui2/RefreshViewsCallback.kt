/*
 * Calls app.ui3.preload() when invoked and returns Unit as Any.
 */
package app.ui2

class RefreshViewsCallback() : () -> Any {
    override fun invoke(): Any {
        app.ui3.preload()
        return Unit
    }
}
