/*
 * Passes the callbacks, wrapped in ActionDispatcher2 with 18, to d.
 */
package app.ui2

import A.d
import app.capture.ActionDispatcher2
import app.scope.A_2

suspend fun A_2.SyncCoroutine(source: ActionCallbacks) {
    d(ActionDispatcher2(source, 18))
}
