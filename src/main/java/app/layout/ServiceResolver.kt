/*
 * Holds state for three separate uses, picked by constructor: rebuilding a cached J0.k from text
 * arguments, opening an asset with version bytes chosen by API level, and resolving NSD services
 * one at a time. Fields are typed Any? and each method casts them back, so a method works only on
 * an instance built by the matching constructor. In the NSD form, resolveNext takes the next
 * queued NsdServiceInfo under lock. onResolved then records the result, reports every known
 * receiver to the callback and calls resolveNext again.
 */
package app.layout

import android.content.Context
import android.content.res.AssetManager
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import app.ui.A4_2
import app.ui2.ReceiversCallback
import app.pairing.NearbyReceiver
import app.pairing.NsdDiscoveryListener
import app.pairing.ThreadPool

internal class ServiceResolver {
    /**
     * resolveNext does nothing while this is null; ensureLayout stores its last direction here.
     */
    var current: Any? = null
    val primary: Any?
    val callback: Any?
    var active = false
    val service: Any?
    val lock: Any?
    val entries: Any?
    var queue: Any? = null

    constructor(
        text: J0.e_2,
        textStyle: J0.y_2,
        enabled: Boolean,
        metrics: V0.b_2,
        resolver: O0.h_2,
        ranges: List<*>
    ) {
        primary = text
        callback = textStyle
        active = enabled
        service = metrics
        lock = resolver
        entries = ranges
    }

    constructor(
        assetManager: AssetManager,
        executor: Executor,
        compressionListener: c3.d_2,
        name: String,
        file: File
    ) {
        active = false
        primary = executor
        callback = compressionListener
        entries = name
        lock = file
        val sdkInt = Build.VERSION.SDK_INT
        // No version bytes are chosen above API 34 or below API 28.
        var property: ByteArray? = null
        if (sdkInt <= 34) {
            when (sdkInt) {
                28, 29, 30 -> property = c3.e_2.e
                31, 32, 33, 34 -> property = c3.e_2.d
            }
        }
        service = property
    }

    constructor(
        context: Context,
        receiversCallback: ReceiversCallback
    ) {
        primary = ThreadPool
        callback = receiversCallback
        service = context.getSystemService(NsdManager::class.java)
        lock = Any()
        // Keyed by discoveryId, so a repeat resolve replaces the earlier receiver and keeps its
        // original position.
        entries = LinkedHashMap<String, NearbyReceiver>()
        queue = ArrayDeque<NsdServiceInfo>()
    }

    fun onResolved(nearbyReceiver: NearbyReceiver?) {
        // The receiver list is copied while the lock is held, and the callback and the next
        // resolve run only after it is released.
        val receivers = synchronized(lock!!) {
            active = false
            // A null receiver, as after a failed resolve call, only clears active before moving
            // on.
            if (nearbyReceiver != null && current != null) {
                @Suppress("UNCHECKED_CAST")
                val known = entries as LinkedHashMap<String, NearbyReceiver>
                known[nearbyReceiver.discoveryId] = nearbyReceiver
                known.values.toList()
            } else {
                null
            }
        }
        if (receivers != null) {
            (callback as ReceiversCallback).invoke(receivers)
        }
        resolveNext()
    }

    fun ensureLayout(direction: V0.l) {
        var layout = queue as J0.k?
        if (layout == null || direction != current || layout.c()) {
            current = direction
            val resolvedStyle = A4_2.a(callback as J0.y_2, direction)
            @Suppress("UNCHECKED_CAST")
            layout = J0.k(
                primary as J0.e_2,
                resolvedStyle,
                entries as List<Nothing>,
                service as V0.b_2,
                lock as O0.h_2,
            )
        }
        queue = layout
    }

    @Throws(IOException::class)
    fun openAsset(assetManager: AssetManager, name: String): FileInputStream? {
        // openFd throws FileNotFoundException for an asset stored compressed, and only then is the
        // listener's i() called. null is returned for every FileNotFoundException, and other
        // IOExceptions reach the caller.
        try {
            return assetManager.openFd(name).createInputStream()
        } catch (e: FileNotFoundException) {
            val message = e.message
            if (message != null && message.contains("compressed")) {
                (callback as c3.d_2).i()
            }
            return null
        }
    }

    // Resolves one queued service at a time.
    fun resolveNext() {
        val serviceInfo: NsdServiceInfo? = synchronized(lock!!) {
            // An empty queue yields null and leaves active false.
            if (active || current == null) {
                return
            }
            @Suppress("UNCHECKED_CAST")
            val pending = queue as ArrayDeque<NsdServiceInfo>
            val next = if (pending.isEmpty()) null else pending.removeFirst()
            if (next != null) {
                active = true
            }
            next
        }
        if (serviceInfo != null) {
            val resolveListener = NsdDiscoveryListener(this)
            // A throw from resolveService is caught and passed on as onResolved(null), which
            // clears active and advances the queue.
            val result = runCatching {
                val manager = service as NsdManager?
                if (manager != null) {
                    manager.resolveService(serviceInfo, resolveListener)
                    Unit
                } else {
                    null
                }
            }
            if (result.exceptionOrNull() != null) {
                onResolved(null)
            }
        }
    }

    fun postResult(code: Int, data: Serializable?) {
        // Needs the asset form, whose primary is an Executor; the a2.l task gets this instance,
        // code and data.
        val executor = primary as Executor
        executor.execute(
            a2.l(
                this,
                code,
                data,
                1,
            ),
        )
    }
}
