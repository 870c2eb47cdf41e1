/*
 * Runs one of two actions on a session, each after hiding the sheet through SheetHost with storage
 * and pendingFlag. Kind 0 updates the session through the view model and starts a prune task for
 * the session directory with the ids of events marked "kept". It then removes the session from the
 * view model's list. Every other kind launches a SessionJob instead.
 */
package app.ui2

class SessionRefreshAction(
    @JvmField val viewModel: A6.SessionsViewModel,
    @JvmField val session: highlight.Session,
    @JvmField val storage: f2.m_2,
    @JvmField val pendingFlag: U.W_2<Boolean>,
    @JvmField val kind: Int,
) : T6.a_2<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                SheetHost.hide(storage, pendingFlag)
                val viewModel = this.viewModel
                val session = this.session
                // Only entries whose status equals "kept" exactly count: {a: "kept", b: "Kept"}
                // yields just a.
                val keptEventIds = session.eventLog.statuses.filter { it.value == "kept" }.keys
                val callback = A6.EventCallback(4)
                val id = session.id
                viewModel.update(id, callback)
                synchronized(viewModel.lock) {
                    viewModel.cache.javaClass
                }
                val dispatcher = app.capture3.EventStorage.dispatcher
                val directory = session.directory
                d7.y_2.t(app.capture3.EventStorage.scope, null, app.capture3.PruneEventsTask(directory, keptEventIds, null), 3)
                // Drop the session from the list; if it was selected, select the first remaining one.
                val state = viewModel.state
                var current: Any?
                var snapshot: A6.SessionsState
                var remaining: ArrayList<Any?>
                var selectedId: String?
                do {
                    current = state.value
                    snapshot = current as A6.SessionsState
                    remaining = ArrayList()
                    for (item in snapshot.sessions) {
                        if ((item as highlight.Session).id != id) {
                            remaining.add(item)
                        }
                    }
                    selectedId = snapshot.selectedId
                    // Example: sessions X, Y, Z with Y selected, removing Y leaves X and Z, and
                    // selectedId becomes the id of the session C returns from that list, or null.
                    // If the removed session was not selected, selectedId is kept.
                    if (selectedId == id) {
                        val firstSession = F6.n_2.C(remaining) as highlight.Session?
                        selectedId = if (firstSession != null) {
                            firstSession.id
                        } else {
                            null
                        }
                    }
                } while (!state.g(current, snapshot.copy(sessions = remaining, selectedId = selectedId)))
                return Unit
            }
            else -> {
                SheetHost.hide(storage, pendingFlag)
                val viewModel = this.viewModel
                val session = this.session
                // Other kinds skip the update and removal, and only launch a SessionJob for this
                // view model and session.
                d7.y_2.t(androidx.lifecycle.b0_2.i(viewModel), null, A6.SessionJob(viewModel, null, session), 3)
                return Unit
            }
        }
    }
}
