/*
 * Composable lambda that draws a StatusItem from stored text and enabled values and passes its
 * flags on with the lowest bit set.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.updateChangedFlags

class TextSetterAction(
    val flags: Int,
    val text: String,
    val enabled: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StatusItem(text, enabled, updateChangedFlags(flags or 1))
    }
}
