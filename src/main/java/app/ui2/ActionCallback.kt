/*
 * Runs one of two stored callbacks once it receives a result value. The constructor used fixes
 * `kind`, and `invoke` casts the loosely typed fields back to the types that constructor took.
 * Kind 0 takes a `HighlightMoment`, dismisses the host UI and launches a loading coroutine. Kind 1
 * takes a picker `Uri`, consumes the pending image bytes and passes them on to request presets.
 */
package app.ui2

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import highlight.HighlightInboxSession
import highlight.HighlightMoment
import app.lut.PresetCache2
import app.capture.InboxViewModel
import app.ui.UiHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Acts as a one-argument function, so it can be handed to callers that expect `(Any?) -> Any?`.
 */
class ActionCallback : (Any?) -> Any? {
    /**
     * Set only by the constructors: 1 for the picker constructor, 0 for the highlight one. Any
     * value other than 0 takes the picker branch.
     */
    val kind: Int
    val pendingState: MutableState<*>
    /**
     * The fields are typed `Any` because the two constructors store different types in them, so
     * each cast in `invoke` is valid only for the kind that set it.
     */
    val source: Any
    val scope: CoroutineScope
    val host: Any
    val model: Any
    val primary: Any
    val secondary: Any

    constructor(
        pendingState: MutableState<*>,
        context: Context,
        scope: CoroutineScope,
        host: MutableState<*>,
        model: PresetCache2,
        primary: MutableState<*>,
        secondary: MutableState<*>,
    ) {
        kind = 1
        this.pendingState = pendingState
        source = context
        this.scope = scope
        this.host = host
        this.model = model
        this.primary = primary
        this.secondary = secondary
    }

    constructor(
        session: HighlightInboxSession,
        host: UiHost,
        pendingState: MutableState<*>,
        model: InboxViewModel,
        scope: CoroutineScope,
        primary: (Any?) -> Any?,
        secondary: () -> Any?,
    ) {
        // `host`, `primary` and `secondary` hold a `UiHost` and two lambdas here, not
        // `MutableState` values.
        kind = 0
        source = session
        this.host = host
        this.pendingState = pendingState
        this.model = model
        this.scope = scope
        this.primary = primary
        this.secondary = secondary
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val moment = value as HighlightMoment
                // The host is dismissed first, before the coroutine is launched, and this happens
                // on every call, whatever the coroutine later does.
                AppResources.dismiss(host as UiHost, pendingState)
                scope.launch(
                    block = LoadAccountCoroutine(
                        model as InboxViewModel,
                        moment,
                        source as HighlightInboxSession,
                        primary as (Any?) -> Any?,
                        secondary as () -> Any?,
                        null,
                    )
                )
                return kotlin.Unit
            }
            else -> {
                // Result of the document picker: write the pending image bytes to the chosen Uri
                val uri = value as Uri?
                val state = pendingState as MutableState<ByteArray?>
                val imgBuffer = state.value
                // The pending buffer is cleared before the Uri is checked, so a cancelled picker
                // (null Uri) also discards the bytes. A second call then finds null and does
                // nothing.
                state.value = null
                if (uri != null && imgBuffer != null) {
                    val ca = ReadUriSuspend(source as Context, uri, imgBuffer, null)
                    StudioPresetScreen.requestPresetsOnce(
                        scope,
                        host as MutableState<*>,
                        model as PresetCache2,
                        primary as MutableState<*>,
                        secondary as MutableState<*>,
                        ca,
                    )
                }
                return kotlin.Unit
            }
        }
    }
}
