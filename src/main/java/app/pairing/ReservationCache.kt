/*
 * Keeps discovered peers keyed by id in insertion order. admit handles DiscoveredDevice entries
 * with a 4 s staleness window and room for 32. admitSimple handles NearbyReceiver entries with a 6
 * s window and room for 16. Each call first prunes stale entries, then stores or rejects the new
 * one. A sorted snapshot is returned only when something changed; otherwise the result is null.
 */
package app.pairing

import app.model.Parameters

class ReservationCache {
    val entries: LinkedHashMap<String, Any>

    constructor(parameters: Parameters) {
        // The copy constructor leaves later edits to parameters.entries out of this cache.
        this.entries = LinkedHashMap<String, Any>(parameters.entries as Map<String, Any>)
    }

    // Every variant starts with an empty map.
    constructor(variant: Int) {
        this.entries = LinkedHashMap()
    }

    fun admit(device: DiscoveredDevice, now: Long): List<Any>? {
        // With now = 10000, cutoff is 6000. An entry last seen at 5999 is removed; one seen at
        // 6000 stays.
        val cutoff = now - STALE_MS
        var changed = entries.entries.removeIf {
            (it.value as DiscoveredDevice).lastSeenMs < cutoff
        }
        val existing = entries[device.id] as DiscoveredDevice?
        if (existing == null && entries.size >= MAX_ENTRIES) {
            // A full cache evicts the entry with the smallest lastSeenMs to admit a new id. On
            // ties, the first in insertion order goes.
            entries.minByOrNull { (it.value as DiscoveredDevice).lastSeenMs }?.key?.let(entries::remove)
            changed = true
        }
        entries[device.id] = device
        val metadataChanged = existing == null ||
                existing.id != device.id ||
                existing.name != device.name ||
                existing.platform != device.platform ||
                existing.host != device.host ||
                existing.port != device.port
        // A refresh that only moves lastSeenMs is still stored but returns null.
        return if (changed || metadataChanged) entries.values.sortedWith(CandidateComparator(1)) else null
    }

    fun admitSimple(receiver: NearbyReceiver, now: Long): List<Any>? {
        val cutoff = now - SIMPLE_STALE_MS
        var changed = entries.entries.removeIf {
            (it.value as NearbyReceiver).lastSeenMs < cutoff
        }
        val existing = entries[receiver.discoveryId] as NearbyReceiver?
        if (existing == null && entries.size >= SIMPLE_MAX_ENTRIES) {
            // Unlike admit, a full cache drops the new receiver instead of evicting.
            if (!changed) return null
            return sortedValues()
        }

        entries[receiver.discoveryId] = receiver
        val metadataChanged = existing == null ||
                NearbyReceiver.copyWithoutTimestamp(existing) != NearbyReceiver.copyWithoutTimestamp(receiver)
        if (!changed && !metadataChanged) return null
        return sortedValues()
    }

    fun sortedValues(): List<Any> = entries.values.sortedWith(CandidateComparator(5))

    private companion object {
        const val STALE_MS = 4000L
        const val SIMPLE_STALE_MS = 6000L
        const val MAX_ENTRIES = 32
        const val SIMPLE_MAX_ENTRIES = 16
    }
}
