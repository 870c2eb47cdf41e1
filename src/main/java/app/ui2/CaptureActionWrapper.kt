/*
 * Adapts several unrelated actions to one two-argument callback: e switches on kind, casts target
 * and the arguments to what that branch needs, and runs it. Kinds 0–4, 6, 8–10 and every other
 * value pass target and first (as U.o_2) to a panel or card function. Kind 5 puts a bitmap into a
 * PhotoPreview, and kind 7 saves the current settings as a named preset.
 */
package app.ui2

import android.content.Context
import android.graphics.Bitmap
import java.util.UUID

/**
 * Two-argument callback that runs the action selected by [kind] on the wrapped [target].
 */
class CaptureActionWrapper(@JvmField val target: Any?, @JvmField val kind: Int) : T6.e_2<Any?, Any?, Any?> {

    /**
     * The extra Int is ignored, so (t, 9, 3) builds the same wrapper as (t, 3).
     */
    constructor(target: Any?, ignored: Int, kind: Int) : this(target, kind)

    /**
     * Only kinds 5 and 7 read second. A target or argument of the wrong type for the chosen kind
     * throws ClassCastException.
     */
    override fun e(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> app.ui3.ActionPanel.content(target as T6.c_2<Any?, Any?>, first as U.o_2, U.d_2.c0(1))
            1 -> SheetHost.render(target as c0.a_2, first as U.o_2, U.d_2.c0(7))
            2 -> app.ui3.CardPanels.detail(target as app.entitlement2.CardData, first as U.o_2, U.d_2.c0(1))
            3 -> app.ui3.CardPanels.header(target as app.entitlement2.HeaderData, first as U.o_2, U.d_2.c0(1))
            4 -> app.ui3.StatePanel.content(target as g0.o_2, first as U.o_2, U.d_2.c0(7))
            5 -> {
                val bitmap = second as Bitmap
                val preview = target as PhotoPreview
                preview.image.value = bitmap
                preview.setStatus("")
            }
            6 -> ItemListSection.content(target as List<*>, first as U.o_2, U.d_2.c0(1))
            7 -> {
                val name = first as String
                var fallback = second as String
                val currentSettings = app.lut.PresetStore.currentSettings
                val context = target as Context
                // Use the trimmed name (at most 60 characters) unless it is empty.
                val trimmed = b7.h_2.R(60, b7.h_2.T(name).toString())
                // When the result is empty, the string passed as second becomes the preset name.
                if (trimmed.length != 0) {
                    fallback = trimmed
                }
                val presets = app.lut.PresetStore.presets
                // A preset with the same name (ignoring case) keeps its id.
                var existing: app.lut.Preset? = null
                for (item in presets.value as Iterable<*>) {
                    // The first preset whose name matches case-insensitively is used, so saving
                    // "warm" over an existing "Warm" reuses that preset's id.
                    if ((item as app.lut.Preset).name.equals(fallback, ignoreCase = true)) {
                        existing = item
                        break
                    }
                }
                val id = if (existing != null) {
                    existing.id
                } else {
                    UUID.randomUUID().toString()
                }
                val settings = currentSettings.value as app.lut.PresetSettings
                // The preset stores the current settings value and the current time in
                // milliseconds.
                val preset = app.lut.Preset(id, fallback, settings, System.currentTimeMillis())
                val others = ArrayList<Any?>()
                // Every preset with the new preset's id is left out, so a reused id replaces the
                // old entry instead of duplicating it.
                for (item in presets.value as Iterable<*>) {
                    if ((item as app.lut.Preset).id != preset.id) {
                        others.add(item)
                    }
                }
                // save gets the context and a value built by F6.n_2 from the new preset, the
                // remaining presets and the number 50.
                app.lut.PresetStore.save(context, F6.n_2.U(50, F6.n_2.M(preset, others)))
            }
            8 -> app.ui3.ModelPanel.content(target as PanelModel, first as U.o_2, U.d_2.c0(1))
            9 -> ItemCards.detailCard(target as app.diagnose.DetailItem, first as U.o_2, U.d_2.c0(1))
            10 -> ItemCards.summaryCard(target as app.diagnose.SummaryItem, first as U.o_2, U.d_2.c0(1))
            else -> app.ui3.SlotPanel.content(target as T6.e_2<Any?, Any?, Any?>, first as U.o_2, U.d_2.c0(7))
        }
        // Every kind returns Unit.
        return Unit
    }
}
