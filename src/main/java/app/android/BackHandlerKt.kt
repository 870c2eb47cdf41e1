package app.android

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import backhandler.BackHandlerCallback
import backhandler.BackHandlerLocals
import backpress.BackDispatcherViewLookups
import backpress.BackPressedDispatcherOwner
import sequence.Sequences

@Composable
fun BackHandler(
    enabled: Boolean = true,
    onBack: () -> Unit,
) {
    // Safely update the current `onBack` lambda when a new one is provided
    val currentOnBack = rememberUpdatedState(onBack)
    // Remember in Composition a back callback that calls the `onBack` lambda
    val backCallback = remember {
        // Created once; later enabled values reach it through the SideEffect, and onBack through
        // the updated state.
        BackHandlerCallback(currentOnBack, enabled)
    }
    SideEffect {
        // On every successful composition, update the callback with the `enabled` value
        backCallback.isEnabled = enabled
    }

    // Lookup order: composition local first, then the view tree, then the context chain.
    var dispatcherOwner: BackPressedDispatcherOwner? = BackHandlerLocals.dispatcherOwner.current
    if (dispatcherOwner == null) {
        // Look for an owner registered on the view tree
        dispatcherOwner = Sequences.firstOrNull(
            Sequences.mapNotNull(
                Sequences.generate(BackDispatcherViewLookups.parentOf, LocalView.current),
                BackDispatcherViewLookups.ownerOf
            )
        ) as BackPressedDispatcherOwner?
    }
    if (dispatcherOwner == null) {
        // Fall back to the nearest wrapping context that owns a dispatcher
        var context: Context? = LocalContext.current
        // The loop stops on a ContextWrapper only when it is an owner; a non-wrapper context
        // yields null.
        while (context is ContextWrapper && context !is BackPressedDispatcherOwner) {
            context = context.baseContext
        }
        dispatcherOwner = (if (context is ContextWrapper) context else null) as BackPressedDispatcherOwner?
    }
    if (dispatcherOwner == null) {
        // Thrown during composition when none of the three lookups finds an owner.
        throw IllegalStateException(
            "No OnBackPressedDispatcherOwner was provided via " + "LocalOnBackPressedDispatcherOwner"
        )
    }
    val local_onBackPressedDispatcher = dispatcherOwner.onBackPressedDispatcher
    val local_back_handler_lifecycle_owner = LocalLifecycleOwner.current
    // Keyed on both, so a new lifecycle owner or dispatcher removes the old registration and
    // registers the callback again.
    DisposableEffect(local_back_handler_lifecycle_owner, local_onBackPressedDispatcher) {
        // On launch add the callback to the `onBackPressedDispatcher`
        local_onBackPressedDispatcher.addCallback(local_back_handler_lifecycle_owner, backCallback)

        // When the effect leaves the Composition, remove the callback
        onDispose {
            backCallback.remove()
        }
    }
}
