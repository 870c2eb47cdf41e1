package app.ui2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope

class ScreenBrightnessEffect(
    private val context: Context,
    private val target: MutableFloatState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Unwrap context wrappers until the hosting activity is found
        val activity = generateSequence(context) { current ->
            (current as? ContextWrapper)?.baseContext
        }.filterIsInstance<Activity>().firstOrNull()

        // A negative window brightness means "not overridden", so fall back to the midpoint
        val brightness = activity?.window?.attributes?.screenBrightness?.takeIf { it >= 0f } ?: 0.5f

        // An activity with no window, or a context that never reaches an activity, also yields
        // 0.5, so target always receives a value.
        target.floatValue = brightness
    }
}
