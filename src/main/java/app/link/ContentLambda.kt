/*
 * Adapts four untyped arguments into one of several UI callbacks, selected by kind, with owner
 * supplying the object each branch works on. Kinds 0 and 3 and up are composable item bodies: they
 * fold change information about their arguments into a flags integer, skip when the composer
 * allows, and otherwise render. Kind 1 turns a pointer position into a located index and drives
 * owner through a fixed sequence of updates. Kind 2 resolves a typeface through owner's resolver
 * and returns it.
 */
package app.link

import android.graphics.Typeface
import app.base.LinkedValue
import app.composable.ComposableBlock
import app.diagnose.ThreadMessage
import app.font.FixedTypeface
import app.font.TypefaceFamily
import app.font.TypefaceResolver
import app.font.TypefaceStyle
import app.font.TypefaceSynthesis
import app.font.TypefaceWeight
import app.geometry.OffsetHolder
import app.layout.PlacedNode
import app.paragraph.ParagraphMeasurer
import app.render.DualPassMode
import app.render.SelectionRule
import app.support.PackedOffset
import app.ui.UiComposer
import app.ui2.TicketComposables
import java.util.ArrayList
import kotlin.jvm.internal.Lambda

/**
 * Owner is cast differently per branch: ComposableBlock for kind 0, DualPassMode for 1,
 * ParagraphMeasurer for 2, and an ArrayList of ThreadMessage for every other kind, so a mismatched
 * pair fails with ClassCastException.
 */
class ContentLambda(
    val owner: kotlin.Any?,
    val kind: kotlin.Int,
) : Lambda<kotlin.Any>(4), Function4<kotlin.Any?, kotlin.Any?, kotlin.Any?, kotlin.Any?, kotlin.Any> {
    /**
     * Kind 2 returns the resolved Typeface; every other branch falls through and returns Unit.
     */
    override fun invoke(p0: kotlin.Any?, p1: kotlin.Any?, p2: kotlin.Any?, p3: kotlin.Any?): kotlin.Any {
        when (kind) {
            0 -> {
                val item = p0 as ItemScope
                (p1 as Number).toInt()
                val composer = p2 as UiComposer
                val changed = (p3 as Number).toInt()
                var changed1 = changed
                // When the caller put nothing in bits 1 to 3, the composer decides them: an item
                // it reports as changed adds 0b100, otherwise 0b10 is added.
                if (changed1 and 0b1110 == 0) {
                    changed1 = changed1 or if (composer.changed(item)) 0b100 else 0b10
                }
                // Example: changed 128 with an unchanged item gives 130, and 130 and 0x28b is 130,
                // so a skipping composer skips; changed 0 gives 2, which never matches, so the
                // block is called.
                if ((changed1 and 0x28b) == 130 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    (owner as ComposableBlock).callBoxed(item, composer, changed1 and 0b1110)
                }
            }
            1 -> {
                val copiedText = p0 as kotlin.Boolean
                val coordinates = p1 as PlacedNode
                val initialKey = p2 as OffsetHolder
                val pointerInputScope = p3 as SelectionRule
                var initialKey1 = initialKey.packedValue
                // The size packs width in the high 32 bits and height in the low 32: a packed
                // value of (200 shl 32) or 80 yields width 200f and height 80f.
                val size = coordinates.sizePacked()
                val width = (size shr 32).toInt().toFloat()
                val height = (size and 0xffffffffL).toInt().toFloat()
                val initialKeyAsFloat = OffsetHolder.x(initialKey1)
                // positions outside the node are clamped to its bounds
                if (!(0f <= initialKeyAsFloat && initialKeyAsFloat <= width && 0f <= OffsetHolder.y(initialKey1) && OffsetHolder.y(initialKey1) <= height)) {
                    // Each axis is clamped on its own: in a 200 by 80 node the point (-5, 95)
                    // becomes (0, 80), and an inside point passes through unpacked and repacked
                    // unchanged.
                    val x = when {
                        OffsetHolder.x(initialKey1) < 0f -> 0f
                        OffsetHolder.x(initialKey1) > width -> width
                        else -> OffsetHolder.x(initialKey1)
                    }
                    val y = when {
                        OffsetHolder.y(initialKey1) < 0f -> 0f
                        OffsetHolder.y(initialKey1) > height -> height
                        else -> OffsetHolder.y(initialKey1)
                    }
                    initialKey1 = PackedOffset.pack(x, y)
                }
                val offsetMapping = owner as DualPassMode
                val index = DualPassMode.locate(offsetMapping, coordinates, initialKey1)
                // Nothing on owner changes unless locate yields a valid index; when it does, the
                // press, the update with an unset offset and the release of the handle run in this
                // order before active is cleared and reset is called.
                if (PackedOffset.isValid(index)) {
                    offsetMapping.onPress(copiedText)
                    offsetMapping.pending = null
                    offsetMapping.update(index, OffsetHolder.UNSET, false, pointerInputScope)
                    offsetMapping.handle.release()
                    offsetMapping.active = false
                    offsetMapping.reset()
                }
            }
            2 -> {
                val fontFamily = p0 as TypefaceFamily
                val fontWeight = p1 as TypefaceWeight
                val fontStyle = (p2 as TypefaceStyle).value
                val fontSynthesis = p3 as TypefaceSynthesis
                val measurer = owner as ParagraphMeasurer
                val outcome = (measurer.fontResolver as TypefaceResolver).resolve(
                    fontFamily, fontWeight, fontStyle, fontSynthesis.value,
                )
                val typeface: Typeface
                // A result that is not FixedTypeface is pushed onto the head of the measurer's
                // tracker chain, with the previous head linked behind it, and the typeface is read
                // from the new link.
                if (outcome !is FixedTypeface) {
                    val tracker = LinkedValue(outcome, measurer.typefaceTracker)
                    measurer.typefaceTracker = tracker
                    typeface = tracker.current as Typeface
                } else {
                    typeface = outcome.value as Typeface
                }
                return typeface
            }
            else -> {
                val item = p0 as ItemScope
                val index = (p1 as Number).toInt()
                val composer = p2 as UiComposer
                val changed = (p3 as Number).toInt()
                var changed1 = changed
                if (changed and 0b1110 == 0) {
                    changed1 = (if (composer.changed(item)) 0b100 else 0b10) or changed
                }
                // Bits 5 and 6 cover the index the same way: 32 if the composer reports it
                // changed, 16 if not. With changed 0, an unchanged item and an unchanged index,
                // the flags are 18, and 18 and 0x2db is 18, not 146, so the message is rendered.
                val changed2 = if (changed and 0x70 == 0) changed1 or (if (composer.changedInt(index)) 32 else 16) else changed1
                if ((changed2 and 0x2db) == 146 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // The index must lie inside owner's list, otherwise the get throws
                    // IndexOutOfBoundsException.
                    val message = (owner as ArrayList<*>)[index] as ThreadMessage
                    // The message rendering is wrapped in a replace group, so it is started and
                    // ended around exactly one renderMessage call.
                    composer.startReplaceGroup(-767993670)
                    TicketComposables.renderMessage(message, composer, 0)
                    composer.end(false)
                }
            }
        }
        return kotlin.Unit
    }
}
