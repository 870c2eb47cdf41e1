package app.replay

import java.util.concurrent.ExecutorService

/** Shared state of the asynchronous audio-track releases: the executor and its pending count. */
object PreviewTask {
    @JvmField val releaseLock = Any()
    @JvmField var pendingReleaseCount = 0
    @JvmField var releaseExecutor: ExecutorService? = null
}
