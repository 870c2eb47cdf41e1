/*
 * Draws one of two composable bodies, chosen by a kind fixed at construction. Kind 0 treats the
 * shared state as a Boolean flag: a full-width button flips it, and while the flag is true a
 * caption appears with a second button that sends the view model to the workshop screen. Any other
 * kind reads the state as a number and passes it to LevelControls, along with the view model's
 * decrease, increase and reset actions.
 */
package app.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.R

class CardContentLambda private constructor(
    private val kind: Int,
    private val controller: CaptureViewModel,
    private val showWorkshop: MutableState<*>
) : @Composable (Any) -> Unit {

    /**
     * The two public constructors differ only in argument order, and that order picks the kind:
     * view model first gives kind 1, the level controls.
     */
    constructor(controller: CaptureViewModel, showWorkshop: MutableState<*>) : this(1, controller, showWorkshop)

    /**
     * State first gives kind 0, the workshop toggle.
     */
    constructor(showWorkshop: MutableState<*>, controller: CaptureViewModel) : this(0, controller, showWorkshop)

    @Composable
    override fun invoke(scope: Any) {
        when (kind) {
            // Kind 0 needs a state that holds a Boolean. The cast below is unchecked, so any other
            // value fails with ClassCastException only when the value is read.
            0 -> {
                // Card content: a full-width toggle that reveals the workshop entry.
                @Suppress("UNCHECKED_CAST")
                val expanded = showWorkshop as MutableState<Boolean>
                Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(8.dp)) {
                    Button(
                        onClick = { expanded.value = !expanded.value },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(text = "")
                    }
                    // Reading expanded.value subscribes this composition to the flag, so each
                    // click recomposes and shows or hides the block.
                    if (expanded.value) {
                        val destination = Screen.WORKSHOP
                        Text(
                            text = stringResource(R.string.mac_transfer_cancel),
                            style = MaterialTheme.typography.bodySmall
                        )
                        // The destination is captured when composing and handed to navigateTo only
                        // on click.
                        Button(onClick = { controller.navigateTo(destination) }) {
                            Text(text = "")
                        }
                    }
                }
            }
            else -> {
                // Content shown inside an AnimatedVisibility block.
                val level = (showWorkshop.value as Number).toInt()
                // Other kinds need a Number in the state, or the cast throws. The value is
                // truncated by toInt, so 2.7 gives level 2. The last argument is passed as null.
                LevelControls(
                    level,
                    { controller.decreaseLevel() },
                    { controller.increaseLevel() },
                    { controller.resetLevel() },
                    null
                )
            }
        }
    }
}
