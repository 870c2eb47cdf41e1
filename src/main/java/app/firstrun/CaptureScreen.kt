package app.firstrun

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.MutableState

// State helpers of the capture screen that its callback classes (FlagSetter, ToggleListener, the
// flag and layout coroutines) call by these names.

// Read by the callbacks before they touch the screen's state, so this class is loaded first.
const val initToken = 0
const val initMarker = 0
const val DEFAULT_FLAG = 0

/** The activity behind [context], unwrapping context wrappers; null when there is none. */
fun findActivity(context: Context): Activity? {
    var current: Context? = context
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

fun readFlag(state: MutableState<Boolean>): Boolean = state.value

fun isChecked(state: MutableState<Boolean>): Boolean = state.value

fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun updateFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun storeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readOffsetX(state: MutableState<Float>): Float = state.value

fun readOffsetY(state: MutableState<Float>): Float = state.value
