/*
 * Calls app.ui3.preload() when invoked and returns Unit as Any.
 */
package app.ui2

class RefreshViewsFunction() : () -> Any {
    override fun invoke(): Any {
        app.ui3.preload()
        return Unit
    }
}
