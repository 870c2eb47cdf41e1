/*
 * Wraps one of two local functions as a zero-argument callable. One is a dialog dismissal that
 * takes a controller, a callback and a dialog flag. The other is a bring-into-view rectangle
 * lookup that takes a node, coordinates and a rect provider. Each constructor stores its three
 * inputs in shared untyped fields and sets kind, and invoke casts them back by kind before
 * forwarding the call.
 */
package app.ui2

import app.director.DirectorController
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import app.ui3.PairingScreens
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Reference to the local dismiss function of DirectorLinkDialog (kinds 0 and 1)
 * or to the local localRect function of bringChildIntoView (kind 2).
 */
internal class DirectorLinkDismiss : FunctionReferenceImpl, () -> Any? {
    /**
     * Chooses the branch in invoke: 0 or 1 go to the dialog dismissal, and any other value goes to
     * the rectangle lookup.
     */
    val kind: Int
    val target: Any
    val argument: Any
    val lastArgument: Any

    constructor(node: BringIntoViewResponderNode, coordinates: LayoutCoordinates, rectProvider: () -> Rect?) : super(
        0,
        Intrinsics.Kotlin::class.java,
        "localRect",
        "bringChildIntoView\$localRect(Landroidx/compose/foundation/relocation/BringIntoViewResponderNode;Landroidx/compose/ui/layout/LayoutCoordinates;Lkotlin/jvm/functions/Function0;)Landroidx/compose/ui/geometry/Rect;",
        0
    ) {
        kind = 2
        target = node
        argument = coordinates
        lastArgument = rectProvider
    }

    constructor(controller: DirectorController, callback: () -> Unit, dialogState: MutableState<Boolean>, kind: Int) : super(
        0,
        Intrinsics.Kotlin::class.java,
        "dismiss",
        "DirectorLinkDialog\$dismiss(Lcom/example/capturestudio/director/DirectorController;Lkotlin/jvm/functions/Function0;Landroidx/compose/runtime/MutableState;)V",
        0
    ) {
        this.kind = kind
        target = controller
        argument = callback
        lastArgument = dialogState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0, 1 -> {
            PairingScreens.dismissDirectorLinkDialog(
                target as DirectorController,
                argument as () -> Unit,
                lastArgument as MutableState<Boolean>
            )
            // Yields Unit so the dismiss branch still returns a value for the Any? result, while
            // the other branch returns the computed Rect or null.
            Unit
        }
        else -> BringIntoViewResponderNode.`bringChildIntoView$localRect`(
            target as BringIntoViewResponderNode,
            argument as LayoutCoordinates,
            lastArgument as () -> Rect?
        )
    }
}
