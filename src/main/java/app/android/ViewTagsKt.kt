/*
 * Gets or sets a view's saved-state owner. The getter walks the view and its parents and returns
 * the first owner found; the setter stores the value as a view tag.
 */
package app.android

import android.view.View
import savedstate.SavedStateOwner
import savedstate.SavedStateViewLookups
import sequence.Sequences

var View.viewOwner: SavedStateOwner?
    get() = Sequences.firstOrNull(
        Sequences.mapNotNull(Sequences.generate(SavedStateViewLookups.parentOf, this), SavedStateViewLookups.ownerOf)
    ) as SavedStateOwner?
    set(value) {
        setTag(2131362428, value)
    }
