/*
 * Waits for the replica's mutex, then throws UserDataSyncException DISABLED while holding it;
 * withLock releases the lock as it leaves.
 */
package app.sync

import com.brariria.capturestudio.userdata.UserDataSyncException
import kotlinx.coroutines.sync.withLock

class ReplicaPullJob(
    private val replica: UserDataReplica,
    private val context: ReplicaContext,
    private val value: String,
    private val payload: Any?,
) {
    suspend operator fun invoke(): Unit = replica.scope.withLock {
        throw UserDataSyncException("DISABLED")
    }
}
