/*
 * Feeds NSD discovery events into a shared ServiceResolver, queueing each found service for
 * resolution and dropping each lost one from its pending map. The resolver's queue and map are
 * only touched under its lock, while resolveNext and the callback run after the lock is released.
 * Start, stop and failure events are ignored.
 */
package app.pairing

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.layout.ServiceResolver

internal class NsdDiscoveryListener(
    private val discovery: ServiceResolver,
) : NsdManager.DiscoveryListener {
    override fun onDiscoveryStarted(serviceType: String) {}

    override fun onServiceFound(serviceInfo: NsdServiceInfo) {
        synchronized(discovery.lock) { discovery.queue.addLast(serviceInfo) }
        discovery.resolveNext()
    }

    override fun onServiceLost(serviceInfo: NsdServiceInfo) {
        // The remaining pending entries are copied inside the lock and reported only when a
        // service was actually removed; an unknown name calls no listener.
        val next = synchronized(discovery.lock) {
            if (discovery.pending.remove(serviceInfo.serviceName) != null) {
                discovery.pending.values.toList()
            } else {
                null
            }
        }
        next?.let(discovery.callback::invoke)
    }

    override fun onDiscoveryStopped(serviceType: String) {}

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {}

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}
}
