/*
 * Packages a deferred composable call, taking a composer and an integer, into one class whose kind
 * chooses the target. Kinds 0 through 3 re-enter an item source's content for one stored index and
 * item key. Kinds 4 and up forward stored subject and argument values to a layout, text, provider
 * or drawing composable. In all of those, intValue holds the caller's change flags rather than an
 * index. The instance holds only the stored values, so it can be stored and invoked later, as
 * ItemSource does when it registers one as the update scope.
 */
package app.link

import app.composable.ComposableBlock
import app.inlinetext.InlineContents
import app.layout.LayoutBlocks
import app.lazygrid.GridItemSource
import app.lazylayout.ItemSourceContract
import app.lazystaggered.StaggeredItemSource
import app.material.SlotLayouts
import app.material.TextStyling
import app.modifier.UiModifier
import app.support.ContainerBlocks
import app.textmodel.RichText
import app.textmodel.TextLook
import app.ui.ComposeRuntime
import app.ui.ProvidedEntry
import app.ui.UiComposer
import app.widgets.DrawBlocks
import java.util.Arrays
import kotlin.jvm.internal.Lambda

/**
 * For kinds 0 to 3, subject is the item source, intValue the item index and argument the item key;
 * for kinds 4 and up, intValue carries the flags that are recomputed on every call.
 */
class ContentRenderer : Lambda<kotlin.Any>, Function2<kotlin.Any?, kotlin.Any?, kotlin.Any> {
    val kind: kotlin.Int
    val subject: kotlin.Any?
    val intValue: kotlin.Int
    val argument: kotlin.Any?

    constructor(intValue: kotlin.Int, provider: ItemSourceContract, argument: kotlin.Any?) : super(2) {
        this.kind = 2
        this.subject = provider
        this.intValue = intValue
        this.argument = argument
    }

    /**
     * The changed parameter is not stored; the item branches recompute their flags from the
     * constant 65 instead.
     */
    constructor(provider: ItemSourceContract, intValue: kotlin.Int, argument: kotlin.Any?, changed: kotlin.Int, kind: kotlin.Int) : super(2) {
        this.kind = kind
        this.subject = provider
        this.intValue = intValue
        this.argument = argument
    }

    constructor(subject: kotlin.Any?, argument: kotlin.Any?, intValue: kotlin.Int, kind: kotlin.Int) : super(2) {
        this.kind = kind
        this.subject = subject
        this.argument = argument
        this.intValue = intValue
    }

    /**
     * Except in kind 2, the integer argument is unboxed and then discarded, but a non-Number value
     * still makes the cast throw.
     */
    override fun invoke(p0: kotlin.Any?, p1: kotlin.Any?): kotlin.Any {
        when (kind) {
            0 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                // Kinds 0, 1 and 3 pass the same flags on every call, independent of how the
                // instance was built.
                val changed = ComposeRuntime.updateChangedFlags(65)
                val item = argument
                (subject as ItemSource).content(intValue, item, composer, changed)
            }
            1 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                val changed = ComposeRuntime.updateChangedFlags(65)
                val item = argument
                (subject as GridItemSource).content(intValue, item, composer, changed)
            }
            2 -> {
                val composer = p0 as UiComposer
                // The content is skipped only when the integer argument masked with 0xb equals
                // exactly 2 and the composer allows skipping; otherwise it is called with the
                // fixed flag value 64.
                if (((p1 as Number).toInt() and 0xb) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    (subject as ItemSourceContract).content(intValue, argument, composer, 64)
                }
            }
            3 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                val changed = ComposeRuntime.updateChangedFlags(65)
                val item = argument
                (subject as StaggeredItemSource).content(intValue, item, composer, changed)
            }
            4 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                // Kinds 4 through 9, 11 and the default set bit 0 before recomputing; for example,
                // a stored intValue of 6 is passed to updateChangedFlags as 7.
                val changed = ComposeRuntime.updateChangedFlags(intValue or 1)
                InlineContents.render(subject as RichText, argument as List<*>, composer, changed)
            }
            5 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                val changed = ComposeRuntime.updateChangedFlags(intValue or 1)
                SlotLayouts.arrange(subject as ComposableBlock, argument as ComposableBlock, composer, changed)
            }
            6 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                val changed = ComposeRuntime.updateChangedFlags(intValue or 1)
                val content = argument as Function2<kotlin.Any?, kotlin.Any?, kotlin.Any?>
                TextStyling.provideStyle(subject as TextLook, content, composer, changed)
            }
            7 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                val entries = subject as Array<ProvidedEntry>
                // A fresh copy of the entries is handed over, so whatever provideAll does with its
                // array leaves the stored array untouched across repeated invocations.
                val copy = Arrays.copyOf(entries, entries.size)
                val changed = ComposeRuntime.updateChangedFlags(intValue or 1)
                ComposeRuntime.provideAll(copy, argument as Function2<kotlin.Any?, kotlin.Any?, kotlin.Any?>, composer, changed)
            }
            8 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                val changed = ComposeRuntime.updateChangedFlags(intValue or 1)
                ComposeRuntime.provide(subject as ProvidedEntry, argument as Function2<kotlin.Any?, kotlin.Any?, kotlin.Any?>, composer, changed)
            }
            9 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                val changed = ComposeRuntime.updateChangedFlags(intValue or 1)
                val content = argument as ComposableBlock
                ContainerBlocks.container(subject as UiModifier, content, composer, changed)
            }
            10 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                // Here bit 0 is set on the result of updateChangedFlags rather than on its input,
                // unlike the neighbouring branches.
                val changed = ComposeRuntime.updateChangedFlags(intValue) or 1
                (subject as ComposableBlock).call(argument, composer, changed)
            }
            11 -> {
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                val changed = ComposeRuntime.updateChangedFlags(intValue or 1)
                DrawBlocks.canvas(subject as UiModifier, argument as Function1<kotlin.Any?, kotlin.Any?>, composer, changed)
            }
            else -> {
                // Kind 12 and any value above it land here and call the generic layout.
                val composer = p0 as UiComposer
                (p1 as Number).toInt()
                val changed = ComposeRuntime.updateChangedFlags(intValue or 1)
                LayoutBlocks.layout(subject as UiModifier, argument as Function2<kotlin.Any?, kotlin.Any?, kotlin.Any?>, composer, changed)
            }
        }
        return kotlin.Unit
    }
}
