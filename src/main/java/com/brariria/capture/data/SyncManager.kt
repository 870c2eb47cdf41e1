package com.brariria.capture.data

import android.app.Activity
import android.util.Log
import com.brariria.capturestudio.userdata.UserDataSyncException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The user-data sync that runs each time the main activity pauses. Settings and presets replicate
 * through app.sync (UserDataSync and its replica jobs). In this build the replica push is switched
 * off: like app.sync.ReplicaPushJob it ends with UserDataSyncException("DISABLED"), which is logged
 * and kept in [lastError]. Pauses that come while a sync runs wait for it rather than overlap.
 */
object SyncManager {
    private const val TAG = "SyncManager"
    private val lock = Mutex()

    /** The code of the last failed sync, or null after a sync that went through. */
    @Volatile
    var lastError: String? = null
        private set

    suspend fun sync(activity: Activity) {
        val context = activity.applicationContext
        withContext(Dispatchers.IO) {
            lock.withLock {
                try {
                    push(context.packageName)
                    lastError = null
                } catch (e: UserDataSyncException) {
                    lastError = e.message
                    Log.i(TAG, "user-data sync skipped: ${e.message}")
                }
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun push(owner: String) {
        throw UserDataSyncException("DISABLED")
    }
}
