/*
 * Supplies the content of a button row. One variant shows a verify label picked by whether a count
 * is present; the other shows the count through a tag prefix string, held to one ellipsised line.
 */
package app.ui2

import com.brariria.capturestudio.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

// Variant 0 labels the TextButton, any other variant the OutlinedButton
private class ButtonLabel(
    private val count: Int?,
    private val variant: Int,
) : @Composable RowScope.() -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // Variant 0 only tests the count for null and never shows its value. Every other variant
        // needs a non-null count, because the else branch unwraps it with !!.
        if (variant == 0) {
                                    Text(
                                        text =
                                            stringResource(
                                                if (count != null) {
                                                    R.string.auth_verify_pending
                                                } else {
                                                    R.string.auth_verify_button
                                                },
                                            ),
                                    )
                                } else {
                                    Text(
                                        text = stringResource(R.string.tag_prefix, count!!.toString()),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                    )
                                }
    }
}
