/*
 * Lays out the reply area of a ticket: an optional error line, a strip of attached image
 * thumbnails, a multi-line text field, and a column with an add-image button and a send button.
 * All state lives in MutableState objects owned by the caller, so this composable reads and writes
 * them and recomposes as they change. The send button starts submitTicket in the given scope. That
 * call flips sendingState, clears the text and attachments on success and fills errorMessageState
 * on failure, and this layout reflects each of those changes.
 */
package app.capture.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AccentColor
import app.capture.ui2.PaddedBox
import app.capture.ui2.SwitchItem
import app.diagnose.TicketSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun TicketFormContent(
    errorMessageState: MutableState<String?>,
    attachmentsState: MutableState<List<Uri>>,
    context: Context,
    inputState: MutableState<String>,
    pickImageLauncher: ManagedActivityResultLauncher<String, *>,
    scope: CoroutineScope,
    session: TicketSummary,
    subject: String,
    sendingState: MutableState<Boolean>,
    contactState: MutableState<String>,
    priorityState: MutableState<String>,
    emailState: MutableState<String>
) {
    Column(Modifier.padding(12.dp)) {
        // Read once into a local so the null check and the Text call use the same value.
        val errorText = errorMessageState.value
        if (errorText != null) {
            Text(
                errorText,
                color = Color(0xFFEF4444),
                fontSize = 11.sp
            )
            PaddedBox(
                Modifier.height(4.dp)
            )
        }
        // The thumbnail strip is only laid out when at least one image is attached.
        if (!attachmentsState.value.isEmpty()) {
            SwitchItem(
                modifier = Modifier.padding(
                    bottom = 6.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Items is a lazy list scope extension, so each attached URI becomes one lazily
                // composed thumbnail item in SwitchItem's content.
                items(attachmentsState.value) { uri ->
                    AttachmentThumbnail(uri, context)
                }
            }
        }
        Row(verticalAlignment = Alignment.Bottom) {
            // Typing also clears any shown error, so a stale failure message goes away as soon as
            // the user edits the reply.
            OutlinedTextField(
                value = inputState.value,
                onValueChange = {
                    inputState.value = it
                    errorMessageState.value = null
                },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Write a reply…") },
                singleLine = false,
                maxLines = 4
            )
            PaddedBox(
                Modifier.width(8.dp)
            )
            Column {
                // The picker is asked for any image type, and the button is enabled only while
                // fewer than four URIs are attached: at sizes 0 to 3 it can be tapped, and at 4 it
                // greys out.
                IconButton(
                    onClick = { pickImageLauncher.launch("image/*") },
                    enabled = attachmentsState.value.size < 4
                ) {
                    Icon(Icons.Default.Add, contentDescription = null)
                }
                PaddedBox(
                    Modifier.height(4.dp)
                )
                // Enabled only while no send is running and there is something to send, which
                // means non-blank text or at least one attachment. For example, input "   " with
                // no attachments trims to empty and keeps the button disabled.
                FilledIconButton(
                    onClick = {
                        scope.launch {
                            // submitTicket suspends, so it runs in a new coroutine on the caller's
                            // scope and the click handler returns at once.
                            submitTicket(
                                session,
                                subject,
                                inputState,
                                attachmentsState,
                                sendingState,
                                errorMessageState,
                                context,
                                contactState,
                                priorityState,
                                emailState
                            )
                        }
                    },
                    enabled = !sendingState.value &&
                        (inputState.value.trim().isNotEmpty() || attachmentsState.value.isNotEmpty()),
                    colors = IconButtonDefaults.filledIconButtonColors(containerColor = AccentColor)
                ) {
                    // The icon is swapped for a small spinner for exactly the time the enabled
                    // condition above keeps the button disabled.
                    if (sendingState.value) {
                        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Icon(Icons.Default.Send, contentDescription = null)
                    }
                }
            }
        }
    }
}
