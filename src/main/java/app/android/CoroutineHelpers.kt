/*
 * Wraps a save lambda and a restore lambda into a Compose Saver, casting the restore function so
 * it accepts any stored value.
 */
package app.android

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

object CoroutineHelpers {

    fun <T, S> createCoroutineScope(block: SaverScope.(T) -> S, parentCoroutineContext: (S) -> T?): Saver<T, Any> {
        @Suppress("UNCHECKED_CAST")
        return Saver<T, Any>(
            save = { value -> block(this, value) as Any? },
            restore = parentCoroutineContext as (Any) -> T?,
        )
    }

}
