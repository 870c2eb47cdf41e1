package app.link

// The parts of the R8-merged LinkHandshake that are library code (a lazy-list item animator and a
// transport uploader factory) moved here out of the handshake class; this file stays out of the build.
import android.content.Context
import app.base.LinkedValue
import app.clock.MonotonicClock
import app.collection.SlotGroups
import app.collection.SlotMap
import app.collection.SlotSet
import app.collection.SlotSets
import app.di.InstanceFactory
import app.di.InstanceValue
import app.inject.CachedProvider
import app.layout.LayoutChild
import app.lazylayout.EmptyKeyIndexMap
import app.lazylayout.KeyIndexMap
import app.measure.MeasuredItemProvider
import app.support.IntPairs
import app.time.WallClock
import app.transport.backend.BackendLookup
import app.transport.scheduling.EventUploader
import app.transport.scheduling.WorkScheduling
import app.transport.store.EventQueue
import app.transport.store.HealthMetricsStore
import app.transport.sync.SyncGuard
import app.units.IntPoint
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.Executor

class LinkHandshake : InstanceFactory {
    var pairingSecret: Any? = null
    var clientNonce: Any? = null
    var serverNonce: Any? = null
    var serverChallenge: Any? = null
    var serverSpkiSha256: Any? = null
    var platform: Any? = null
    var sessionId: Any? = null

    constructor(mode: Int) {
        when (mode) {
            // Mode 1 uses slot collections and starts with an empty key map. Other modes use
            // linked collections, whose insertion order fixes the order in which untracked keys
            // are visited.
            1 -> {
                // read only so that their holders are initialised
                val emptyGroup = SlotGroups.EMPTY
                this.pairingSecret = SlotMap()
                this.sessionId = EmptyKeyIndexMap.INSTANCE
                val initialSlots = SlotSets.INITIAL
                this.clientNonce = SlotSet()
                this.serverNonce = ArrayList<Any?>()
                this.serverChallenge = ArrayList<Any?>()
                this.serverSpkiSha256 = ArrayList<Any?>()
                this.platform = ArrayList<Any?>()
            }
            else -> {
                this.pairingSecret = LinkedHashMap<Any?, Any?>()
                this.clientNonce = LinkedHashSet<Any?>()
                this.serverNonce = ArrayList<Any?>()
                this.serverChallenge = ArrayList<Any?>()
                this.serverSpkiSha256 = ArrayList<Any?>()
                this.platform = ArrayList<Any?>()
            }
        }
    }

    fun reorderItems(dropped0: Int, dropped1: Int, reverse: Int,
        hooks: ArrayList<Any?>, hash: MeasuredItemProvider, clk: Boolean,
        resetFlags: Boolean, emitCb: Boolean,
    ) {
        // The previous key map is kept to order entering items by their old index; the field then
        // holds the current one.
        val previousKeys = this.sessionId as KeyIndexMap?
        val keys = (hash.itemProvider as ItemSource).keyIndex
        this.sessionId = keys
        for (i in 0..<hooks.size) {
            val item = hooks[i] as MeasuredItem
            for (j in 0..<item.placeables.size) {
                (item.placeables[j] as LayoutChild).parentData()
            }
        }
        val itemInfos = this.pairingSecret as LinkedHashMap<Any?, Any?>
        // With nothing tracked there is nothing to move. The key map resets to empty, so the next
        // call sees an empty previous map.
        if (itemInfos.isEmpty()) {
            itemInfos.clear()
            this.sessionId = EmptyKeyIndexMap.INSTANCE
            return
        }
        hooks.firstOrNull() as MeasuredItem?
        val isBelowView = if (clk) reverse else dropped1
        if (clk) {
            IntPairs.pack(0, dropped0)
        } else {
            IntPairs.pack(dropped0, 0)
        }
        val addTargeted = !resetFlags && emitCb
        val cb = this.clientNonce as LinkedHashSet<Any?>
        // cb starts as every tracked key. Keys of items laid out now are removed below, leaving
        // only tracked keys absent from hooks.
        cb.addAll(itemInfos.keys)
        for (i in 0..<hooks.size) {
            val hk = hooks[i] as MeasuredItem
            cb.remove(hk.key)
            val placeables = hk.placeables
            for (j in 0..<placeables.size) {
                (placeables[j] as LayoutChild).parentData()
            }
            itemInfos.remove(hk.key)
        }
        val enteringAfter = this.serverChallenge as ArrayList<Any?>
        val enteringBefore = this.serverNonce as ArrayList<Any?>
        if (!addTargeted && previousKeys != null) {
            if (enteringBefore.size > 1) {
                enteringBefore.sortWith(PreviousIndexComparator(previousKeys, 1))
            }
            if (enteringBefore.size > 0) {
                val first = enteringBefore[0] as MeasuredItem
                val shift = 0 - first.sizeWithSpacing
                val info = itemInfos.getValue(first.key) as ItemInfo
                val start = first.offsetAt(0)
                if (first.vertical) {
                    IntPoint.copyWith(start, 0, shift, 1)
                } else {
                    IntPoint.copyWith(start, shift, 0, 2)
                }
                info.javaClass
                throw NullPointerException()
            }
            if (enteringAfter.size > 1) {
                enteringAfter.sortWith(PreviousIndexComparator(previousKeys, 0))
            }
            if (enteringAfter.size > 0) {
                val first = enteringAfter[0] as MeasuredItem
                val size = first.sizeWithSpacing
                val info = itemInfos.getValue(first.key) as ItemInfo
                val start = first.offsetAt(0)
                if (first.vertical) {
                    IntPoint.copyWith(start, 0, isBelowView, 1)
                } else {
                    IntPoint.copyWith(start, isBelowView, 0, 2)
                }
                info.javaClass
                throw NullPointerException()
            }
        }
        val iterator = cb.iterator()
        val insert = this.platform as ArrayList<Any?>
        val microFold = this.serverSpkiSha256 as ArrayList<Any?>
        while (iterator.hasNext()) {
            val key = iterator.next()
            // A leftover key still present in the current list is measured again; a key no longer
            // in the list is dropped from tracking.
            val index = keys.indexOf(key)
            if (index != -1) {
                hash.measureAt(index).nonScrollable = true
                (itemInfos.getValue(key) as ItemInfo).javaClass
                throw NullPointerException()
            }
            itemInfos.remove(key)
        }
        if (microFold.size > 1) {
            microFold.sortWith(CurrentIndexComparator(keys, 1))
        }
        // Items before the first visible one stack backwards. With sizes 10 and 20 (spacing
        // included) and no reset, they sit at -10 and -30.
        var accumulatedBefore = 0
        for (i in 0..<microFold.size) {
            val item = microFold[i] as MeasuredItem
            accumulatedBefore += item.sizeWithSpacing
            item.position(if (resetFlags) (hooks.first() as MeasuredItem).offset - accumulatedBefore else 0 - accumulatedBefore, dropped1, reverse)
            if (!addTargeted) {
                evictEntry(item)
                throw NullPointerException()
            }
        }
        if (insert.size > 1) {
            insert.sortWith(CurrentIndexComparator(keys, 0))
        }
        // Items after the list follow on from the end of the last laid-out item when resetFlags is
        // set, or from isBelowView otherwise. Each one starts where the previous one's size ended.
        var accumulatedAfter = 0
        for (i in 0..<insert.size) {
            val item = insert[i] as MeasuredItem
            val mainAxisOffset: Int
            if (resetFlags) {
                val last = hooks.last() as MeasuredItem
                mainAxisOffset = last.offset + last.sizeWithSpacing + accumulatedAfter
            } else {
                mainAxisOffset = isBelowView + accumulatedAfter
            }
            accumulatedAfter += item.sizeWithSpacing
            item.position(mainAxisOffset, dropped1, reverse)
            if (!addTargeted) {
                evictEntry(item)
                throw NullPointerException()
            }
        }
        // Reversing puts the item placed furthest back first, so hooks stay in offset order after
        // prepending.
        microFold.reverse()
        hooks.addAll(0, microFold)
        hooks.addAll(insert)

        // The scratch collections belong to this instance and are reused, so they are emptied for
        // the next call.
        enteringBefore.clear()
        enteringAfter.clear()
        microFold.clear()
        insert.clear()
        cb.clear()
    }

    fun evictEntry(item: MeasuredItem) {
        ((pairingSecret as LinkedHashMap<Any?, Any?>).getValue(item.key) as ItemInfo).javaClass
        throw NullPointerException()
    }

    /**
     * Each call builds a new uploader with fresh clocks. The other dependencies come from the
     * providers stored in the fields.
     */
    override fun get(): Any {
        val context = (this.pairingSecret as InstanceValue).instance as Context
        val backends = (this.sessionId as CachedProvider).get() as BackendLookup
        val events = (this.clientNonce as CachedProvider).get() as EventQueue
        val scheduling = (serverNonce as LinkedValue).get() as WorkScheduling
        val executor = (serverChallenge as CachedProvider).get() as Executor
        val guard = (serverSpkiSha256 as CachedProvider).get() as SyncGuard
        val wallClock = WallClock()
        val uptimeClock = MonotonicClock()
        val metrics = (platform as CachedProvider).get() as HealthMetricsStore
        return EventUploader(context, backends, events, scheduling, executor, guard, wallClock, uptimeClock, metrics)
    }

    constructor()
}
