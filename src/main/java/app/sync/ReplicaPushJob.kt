/*
 * Takes the same replica mutex as the pull job, then throws UserDataSyncException DISABLED,
 * releasing the lock on exit.
 */
package app.sync

import com.brariria.capturestudio.userdata.UserDataSyncException
import kotlinx.coroutines.sync.withLock

class ReplicaPushJob(
    private val replica: UserDataReplica,
    private val context: ReplicaContext,
    private val value: String,
) {
    suspend operator fun invoke(): Unit = replica.scope.withLock {
        throw UserDataSyncException("DISABLED")
    }
}
