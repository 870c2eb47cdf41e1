/*
 * Supports values saved through the Compose saveable-state registry. rememberSaveableValue keys
 * its entry by the current position in the composition. It restores the entry once if the registry
 * has it and otherwise calls init. Through a SideEffect it hands holder, saver, registry, key,
 * value and inputs to d0 after each composition. unsupportedSaverMessage builds the error text for
 * values the default saver cannot store.
 */
package app.android

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.autoSaver
import java.util.Arrays

object SaveableHelpers {
    fun unsupportedSaverMessage(value: Any?): String {
            // The message embeds the value's toString, so it shows whatever that method returns.
            val valueAsString = value.toString()
        return "$valueAsString cannot be saved using the current SaveableStateRegistry. The default " +
            "implementation only supports types which can be stored inside the Bundle. " +
            "Please consider implementing a custom Saver for this class and pass it to " +
            "rememberSaveable()."
    }

    @Composable
    fun <T : Any> rememberSaveableValue(inputs: Array<out Any?>,
        saver: Saver<T, out Any> = autoSaver(), init: () -> T): T {
        // The registry key is derived from the position in the composition.
        val key = currentCompositeKeyHash.toString(36)
        @Suppress("UNCHECKED_CAST")
        saver as Saver<T, Any>
        val registry = LocalSaveableStateRegistry.current
        val holder = remember {
            // consumeRestored takes the stored entry out of the registry, so it is restored at
            // most once. With no registry or no entry, init supplies the value.
            val restored = registry?.consumeRestored(key)?.let { saver.restore(it) }
            d0.b_2(saver, registry, key, restored ?: init(), inputs)
        }
        // A stored value is only reused while the inputs stay the same.
        @Suppress("UNCHECKED_CAST")
        val value = (if (Arrays.equals(inputs, holder.t)) holder.s as T? else null) ?: init()
        // The effect is rebuilt only when one of its six keys changes, and SideEffect runs it
        // after every successful composition.
        val effect = remember(holder, saver, registry, key, value, inputs) {
            d0.a_2(holder, saver, registry, key, value, inputs)
        }
        SideEffect(effect)
        return value
    }
}
