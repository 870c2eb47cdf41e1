/*
 * Acts as either a focus callback or a text callback, chosen by which public constructor is used.
 * The two constructors differ only in whether filter or onChange comes second. The focus variant
 * hands everything to safeMainHandler once focus is lost. The text variant stores a sanitized
 * title in textState and, when enabled is false, reports a copy of filter with the new text.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.director.DirectorText
import app.ui3.TextSanitizer
import app.ui3.safeMainHandler
import kotlin.jvm.functions.Function1

class TextChangeHandler private constructor(private val kind: Int, private val enabled: Boolean, private val onChange: Function1<DirectorText, Unit>, private val filter: DirectorText, private val textState: MutableState<String>) : Function1<Any?, Any?> {
    /**
     * Passing onChange before filter selects kind 1, the text handler.
     */
    constructor(enabled: Boolean, onChange: Function1<DirectorText, Unit>, filter: DirectorText, textState: MutableState<String>) : this(1, enabled, onChange, filter, textState)

    /**
     * Passing filter before onChange selects kind 0, the focus handler.
     */
    constructor(enabled: Boolean, filter: DirectorText, onChange: Function1<DirectorText, Unit>, textState: MutableState<String>) : this(0, enabled, onChange, filter, textState)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
            // Commits the text once the field loses focus
            if (!(p1 as FocusState).isFocused) safeMainHandler(enabled, onChange, filter, textState)
            return Unit
            }
            else -> {
            val sanitized = TextSanitizer.sanitizeTitle(p1 as String)
            textState.value = sanitized
            // textState is read back here, so onChange gets the sanitized value rather than the
            // raw input.
            if (!enabled) onChange(filter.copy(textState.value))
            return Unit
            }
        }
    }
}
