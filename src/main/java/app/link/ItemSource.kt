/*
 * Exposes a list's items, built from an interval list and a key-to-index table, through the common
 * item-source contract. Keys come from the table first, with the intervals as fallback. Content
 * renders an item inside a restart group and registers a ContentRenderer of kind 0 as its update
 * scope, which calls content again with the same index and key when the group recomposes.
 */
package app.link

import app.composable.ComposableBlocks
import app.keys.KeyIndexTable
import app.lazyitem.ContentLambda2
import app.lazylayout.ItemSourceContract
import app.ui.UiComposer
import app.ui4.ContentHolder

class ItemSource(val state: ListState, val intervals: ItemIntervals, val itemScope: ItemScope, val keyIndex: KeyIndexTable) : ItemSourceContract {
    override fun indexOf(key: kotlin.Any): kotlin.Int {
        return keyIndex.indexOf(key)
    }

    /**
     * The count is the size of the interval list returned by intervals.
     */
    override fun size(): kotlin.Int = intervals.intervalList().size

    override fun keyAt(index: kotlin.Int): kotlin.Any {
        val forPosition = keyIndex.keyAt(index)
        // The table's key for the position wins, and intervals is asked only when the table
        // returns null.
        return forPosition ?: intervals.keyAt(index)
    }

    override fun typeAt(index: kotlin.Int): kotlin.Any? = intervals.typeAt(index)

    override fun content(
        index: kotlin.Int,
        key: kotlin.Any?,
        composer: UiComposer,
        changed: kotlin.Int,
    ) {
        composer.startRestartGroup((-462424778))
        ContentHolder.renderPinnable(key, index, state.pinnedItems, ComposableBlocks.create(composer, (-824725566), ContentLambda2(this, index, 1)), composer, 3592)
        // The update scope is set only when endRestartGroup returns a scope; otherwise no restart
        // callback is registered.
        composer.endRestartGroup()?.updateScope = ContentRenderer(this, index, key, changed, 0)
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is ItemSource) return false
        // Equality and hashCode both depend on intervals alone, so two sources with equal
        // intervals compare equal whatever their state, scope or key table.
        return intervals == other.intervals
    }

    override fun hashCode(): kotlin.Int = intervals.hashCode()
}
