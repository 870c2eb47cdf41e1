/*
 * Publishes the text around an editor's selection to an input method through EditorInfo. On API 30
 * and above the work goes to SurroundingText. Below that, the selection is ordered and checked,
 * the text is trimmed to a 2048-character window when longer, and putSurroundingExtras writes the
 * result as three compat extras. validateItem separately checks a kind, key and value triple and
 * throws when no rule accepts it.
 */
package input

import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import inputcompat.SurroundingText
import validation.ValidationRules
import java.util.regex.Pattern

/**
 * Helpers for working with [EditorInfo].
 */
object EditorInfoHelper {
    @JvmStatic
    fun setSurroundingText(editorInfo: EditorInfo, charSequence: CharSequence?) {
        if (Build.VERSION.SDK_INT >= 30) {
            SurroundingText.setSurroundingText(editorInfo, charSequence)
            return
        }
        // Below API 30 a null sequence throws a NullPointerException here.
        charSequence!!
        if (Build.VERSION.SDK_INT >= 30) {
            SurroundingText.setSurroundingText(editorInfo, charSequence)
            return
        }
        // Selection bounds may arrive reversed; swapping makes i the start and i2 the end.
        var i = editorInfo.initialSelStart
        var i2 = editorInfo.initialSelEnd
        if (i > i2) {
            val i3 = i
            i = i2
            i2 = i3
        }
        var length: Int = charSequence.length
        // An out-of-range selection publishes null text with a 0..0 selection instead of a partial
        // window.
        if (i < 0 || i2 > length) {
            putSurroundingExtras(editorInfo, null, 0, 0)
            return
        }
        // For the input types equal to 129, 225 or 18 after masking with 4095, no text is shared.
        when (editorInfo.inputType and 4095) {
            129, 225, 18 -> putSurroundingExtras(editorInfo, null, 0, 0)
            else -> if (length <= 2048) {
                putSurroundingExtras(editorInfo, charSequence, i, i2)
            } else {
                // Keep at most 2048 characters around the selection, dropping long selections.
                val i5 = i2 - i
                val i6 = if (i5 > 1024) 0 else i5
                var length2 = charSequence.length - i2
                val i7 = 2048 - i6
                // Text before the selection gets at most 80% of the budget i7 left after the
                // selection, and text after gets the rest, capped by what exists.
                length2 = Math.min(length2, i7 - Math.min(i, (i7.toDouble() * 0.8).toInt()))
                val i8 = 2048 - length2
                val i9 = i8 - i6
                // Example: length 5000, selection 3000..3010 gives i6 = 10, i7 = 2038 and an
                // after-part of 2038 - min(3000, 1630) = 408. i11 is then min(3000, 2048 - 408 -
                // 10) = 1630, so the window is 1370..3418, exactly 2048 characters, with selection
                // 1630..1640.
                var i11 = Math.min(i, i9)
                var i10 = i - i11
                // These two adjustments keep the window from starting or ending inside a surrogate
                // pair.
                if (Character.isLowSurrogate(charSequence[i10])) {
                    i10++
                    i11--
                }
                if (Character.isHighSurrogate(charSequence[i2 + length2 - 1])) {
                    length2--
                }
                val i12 = i11 + i6
                // When the selection was dropped, the parts before and after are joined and the
                // selection collapses to a cursor at i11.
                if (i6 != i5) {
                    putSurroundingExtras(
                        editorInfo,
                        TextUtils.concat(
                            charSequence.subSequence(i10, i10 + i11),
                            charSequence.subSequence(i2, i2 + length2)
                        ),
                        i11,
                        i12
                    )
                } else {
                    val i13 = i12 + length2
                    putSurroundingExtras(
                        editorInfo,
                        charSequence.subSequence(i10, i13 + i10),
                        i11,
                        i12
                    )
                }
            }
        }
    }

    @JvmStatic
    fun putSurroundingExtras(editorInfo: EditorInfo, charSequence: CharSequence?, i: Int, i2: Int) {
        // Creating the bundle on demand keeps the three puts below from hitting null.
        if (editorInfo.extras == null) {
            editorInfo.extras = Bundle()
        }
        var charSequence2: CharSequence? = null
        charSequence?.let {
            charSequence2 = SpannableStringBuilder(charSequence)
        }
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", charSequence2)
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", i)
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", i2)
    }

    /**
     * Throws IllegalStateException with INVALID_ITEM_VALUE unless one rule accepts. The accepted
     * cases are a favorites Boolean whose key is 1 to 128 characters starting with a letter or
     * digit, reduce_motion as a Boolean preference, or a String preference listed in
     * ValidationRules.allowed for its key.
     */
    @JvmStatic
    fun validateItem(kind: String, key: String, value: Any) {
        if (kind == "favorites" && value is Boolean) {
            if (Pattern.compile("[a-zA-Z0-9][a-zA-Z0-9._-]{0,127}").matcher(key).matches()) {
                return
            }
        }
        if (kind == "preferences") {
            if (key == "reduce_motion" && value is Boolean) {
                return
            }
            val string = value as? String
            // Non-String values or keys without an allowed set leave set null and fall through to
            // the error.
            val set = string?.let { ValidationRules.allowed[key] }
            if (set != null && set.contains(string)) {
                return
            }
        }
        error("INVALID_ITEM_VALUE")
    }
}
