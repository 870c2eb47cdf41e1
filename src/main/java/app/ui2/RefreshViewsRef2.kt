/*
 * Calls preload each time this shared Callback instance is invoked.
 */
package app.ui2

import functions.Callback
import app.ui3.preload

object RefreshViewsRef2 : Callback {
    override fun invoke() {
        preload()
    }
}
