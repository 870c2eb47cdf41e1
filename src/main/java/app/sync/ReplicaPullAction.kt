/*
 * Runs a ReplicaPushJob on the IO dispatcher with the owner's client replica, suspending until it
 * returns or throws.
 */
package app.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplicaPullAction(
    private val owner: UserDataSync,
    private val context: ReplicaContext,
    private val value: String,
) {
    suspend operator fun invoke() {
        val replica = owner.client
        withContext(Dispatchers.IO) {
            ReplicaPushJob(replica, context, value).invoke()
        }
    }
}
