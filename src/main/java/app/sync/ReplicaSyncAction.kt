/*
 * Switches to the IO dispatcher and runs a ReplicaPullJob with the owner's client replica and
 * payload; its exception reaches the caller.
 */
package app.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplicaSyncAction(
    private val owner: UserDataSync,
    private val context: ReplicaContext,
    private val value: String,
    private val payload: Any?,
) {
    suspend operator fun invoke() {
        val replica = owner.client
        withContext(Dispatchers.IO) {
            ReplicaPullJob(replica, context, value, payload).invoke()
        }
    }
}
