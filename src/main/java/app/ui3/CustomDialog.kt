/*
 * Builds a dialog layout from composable slots: showCustomDialog regroups its four slots and hands
 * them to showDialogContent, which places them in a dismissable sheet, stacked vertically as
 * title, content, text.
 */
package app.ui3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import app.ui.dialog.SheetComposables

@Composable
fun showCustomDialog(
    onDismissRequest: () -> Unit,
    title: @Composable () -> Unit,
    icon: @Composable () -> Unit,
    message: @Composable () -> Unit,
    action: @Composable () -> Unit
) {
    // Passed as showDialogContent's text slot, so message and action render last, below the icon.
    val dialogcontent: @Composable () -> Unit = {
        message()
        action()
    }
    val dialogbody: @Composable () -> Unit = {
        icon()
    }
    showDialogContent(onDismissRequest, title, dialogcontent, dialogbody)
}

@Composable
fun showDialogContent(
    onDismissRequest: () -> Unit,
    title: (@Composable () -> Unit)? = null,
    text: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val config = LocalConfiguration.current
    // Turning off the platform default width leaves the Column's cap, the screen width in dp, as
    // the width limit.
    SheetComposables.DismissableSheet(onDismissRequest, DialogProperties(usePlatformDefaultWidth = false)) {
        Column(modifier = Modifier.widthIn(max = config.screenWidthDp.dp)) {
            title?.invoke()
            content()
            text?.invoke()
        }
    }
}
