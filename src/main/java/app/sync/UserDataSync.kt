/*
 * Offers suspend operations for sending, flushing and updating replica data; each reads the
 * current version, then throwStaleSession raises UserDataSyncException with STALE_SESSION.
 * updateField passes its work through retryWith, which throws the same way. UI state lives in a
 * MutableStateFlow exposed read-only as events.
 */
package app.sync

import app.capture.ViewModelActions
import app.reservation.CloseableScope
import com.brariria.capturestudio.userdata.UserDataSyncException
import d7.s0_2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserDataSync(internal val client: UserDataReplica, private val config: CloseableScope, actions: ViewModelActions) {
    private var version: Long = 0L
    private var session: s0_2? = null

    /**
     * Collectors see only the read-only events view; writes go through stateFlow.
     */
    private val stateFlow = MutableStateFlow(UserDataUiState())
    val events: StateFlow<UserDataUiState> = this.stateFlow.asStateFlow()

    /**
     * Built from config's four components on first access and reused afterwards; lazy's default
     * mode synchronizes that first build.
     */
    private val credentialsLazy: Lazy<UserDataCredentials> = lazy { UserDataCredentials(config.component1(), config.component2(), config.component3(), config.component4()) }

    suspend fun sendAll(namespace: ReplicaContext, event: List<RemoteChapterUpload>, sink: Boolean): Unit {
        val maxWaitMs = this.version
        throwStaleSession(namespace, maxWaitMs)
    }

    suspend fun updateField(namespace: ReplicaContext, event: String, episodeNumber: Any?): Unit {
        // retryWith throws before calling the block, so no ReplicaSyncAction is created and the
        // call ends with STALE_SESSION.
        retryWith(namespace) {
            ReplicaSyncAction(this, namespace, event, episodeNumber)()
        }
    }

    suspend fun flushPending(namespace: ReplicaContext, event: Collection<FailedUserDataEvent>, shouldIgnorePlayerEnd: Boolean): Unit {
        val maxWaitMs = this.version
        throwStaleSession(namespace, maxWaitMs)
    }

    suspend fun sendOnce(namespace: ReplicaContext, sink: CaptureListener): Unit {
        val maxWaitMs = this.version
        throwStaleSession(namespace, maxWaitMs)
    }

    suspend fun retryWith(namespace: ReplicaContext, sink: suspend () -> Unit): Unit {
        val maxWaitMs = this.version
        throwStaleSession(namespace, maxWaitMs)
    }

    private fun readState() {
        val current = this.events.value
    }

    private suspend fun awaitSession(namespace: ReplicaContext, epoch: Long) {
        // A null from checkOwnership ends the wait early.
        val snapshot = this.client.checkOwnership() ?: return
    }

    /**
     * The Nothing return type tells callers that control never continues past this call.
     */
    private fun throwStaleSession(namespace: ReplicaContext, epoch: Long): Nothing {
        throw UserDataSyncException("STALE_SESSION")
    }
}
