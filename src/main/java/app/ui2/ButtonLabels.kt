/*
 * Maps a fixed set of integer variants to button label text from string resources. The constructor
 * is private, so instances exist only as the companion constants. Each constant's label depends
 * only on the number it passes, not on its name. The label is drawn when the row-scoped invoke
 * operator runs inside a composable row.
 */
package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/**
 * The variant is fixed at construction and read on every recomposition. Values 0 through 17 each
 * have their own label, and any other value falls to the close label.
 */
private class ButtonLabels private constructor(private val variant: Int) {
    @Composable
    operator fun RowScope.invoke() {
        when (variant) {
            // Only variants 0 and 1 cut long text to one line with an ellipsis. The others that
            // set maxLines = 1 keep Text's default overflow, which clips.
            0 -> Text(stringResource(Res.string.ok), overflow = TextOverflow.Ellipsis, maxLines = 1)
            1 -> Text(stringResource(Res.string.now), overflow = TextOverflow.Ellipsis, maxLines = 1)
            2 -> Text(stringResource(Res.string.cancel))
            3 -> Text(stringResource(Res.string.close))
            4 -> Text(stringResource(Res.string.create_account))
            5 -> Text(stringResource(Res.string.disconnect))
            // Variant 6 is the only one that overrides the text color, reading it from the
            // composition-local color scheme at composition time.
            6 -> Text(stringResource(Res.string.diagnose), color = LocalColorScheme.current.w)
            7 -> Text(stringResource(Res.string.reply_now), maxLines = 1)
            8 -> Text(stringResource(Res.string.action_label))
            9 -> Text(stringResource(Res.string.action_change), maxLines = 1)
            10 -> Text(stringResource(Res.string.delete_message))
            11 -> Text(stringResource(Res.string.retry), maxLines = 1)
            12 -> Text(stringResource(Res.string.report), maxLines = 1)
            13 -> Text(stringResource(Res.string.close_action), maxLines = 1)
            14 -> Text(stringResource(Res.string.save))
            15 -> Text(stringResource(Res.string.add_address), maxLines = 1)
            16 -> Text(stringResource(Res.string.add))
            17 -> Text(stringResource(Res.string.copy_code))
            else -> Text(stringResource(Res.string.close))
        }
    }

    companion object {
        val FILLED = ButtonLabels(0)
        val OUTLINED = ButtonLabels(1)
        val TEXT_A = ButtonLabels(2)
        val TEXT_B = ButtonLabels(3)
        val TEXT_C = ButtonLabels(4)
        val TEXT_D = ButtonLabels(5)
        val TEXT_E = ButtonLabels(6)
        val OUTLINED_WIDE = ButtonLabels(7)
        val TEXT_F = ButtonLabels(8)
        val TEXT_G = ButtonLabels(9)
        val TEXT_H = ButtonLabels(10)
        val TEXT_I = ButtonLabels(11)
        val TEXT_J = ButtonLabels(12)
        val TEXT_K = ButtonLabels(13)
        val OUTLINED_ALT = ButtonLabels(14)
        val TEXT_L = ButtonLabels(15)
        val TEXT_M = ButtonLabels(16)
        val TEXT_N = ButtonLabels(17)
        /**
         * TEXT_O passes 18, which no branch matches, so it reaches else and shows the same close
         * label as TEXT_B.
         */
        val TEXT_O = ButtonLabels(18)
    }
}
