/*
 * Renders a ticket thread screen in Compose: renderTicketDetail loads one ticket through
 * MyTicketsRepository, lists its messages and offers a reply bar that can attach up to four picked
 * images. Screen state lives in remembered MutableState holders; fetchTicket writes loading,
 * detail and error, and the screen's when-branches read them to choose spinner, error, empty state
 * or message list. Each message goes to renderMessage, which picks a layout by sender and hands
 * attachments to renderAttachments and renderAttachment. A successful reply clears the input and
 * calls fetchTicket again, and the growing message count triggers an auto-scroll to the newest
 * item. formatRelativeTime turns epoch-second timestamps into short labels using suffixes resolved
 * by the caller.
 */
@file:JvmName("TicketComposables")

package app.ui2

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.diagnose.Attachment
import app.diagnose.ThreadMessage
import app.diagnose.TicketDetail
import app.diagnose.TicketSummary
import app.theme.ExtendedTheme
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import kotlinx.coroutines.launch

/**
 * Allowed MIME types for reply images; a picked URI whose content-resolver type is absent from
 * this set, including a null type, blocks the send.
 */
val IMAGE_MIME_TYPES = setOf("image/jpeg", "image/png", "image/gif", "image/webp")

/**
 * Chooses an inline image tile or a plain filename chip: the tile needs a non-null url and a
 * filename ending, case-insensitively, in one of five extensions, so "Shot.PNG" lowercases to
 * "shot.png" and qualifies, while an attachment without a url always gets the chip.
 */
@Composable
fun renderAttachment(attachment: Attachment) {
    val context = LocalContext.current
    val url = attachment.url
    // Render inline image if url present and filename looks like an image
    if (url != null && attachment.filename.lowercase().let { name ->
            name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") ||
                name.endsWith(".gif") || name.endsWith(".webp")
        }
    ) {
        // Keyed on url, so a LazyRow slot reused for a different attachment starts again from null
        // instead of keeping the previous bitmap.
        val bitmap by remember(url) { mutableStateOf<Bitmap?>(null) }
        LaunchedEffect(url) {
        }
        // Copied into a local because a delegated property cannot be smart-cast to non-null.
        val loaded = bitmap
        if (loaded != null) {
            Image(
                bitmap = loaded.asImageBitmap(),
                contentDescription = attachment.filename,
                modifier = Modifier.size(120.dp).clip(RoundedCornerShape(8.dp)).clickable {
                    // Tapping hands the url to whichever app handles ACTION_VIEW for that URI,
                    // using the context captured from LocalContext during composition.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                },
                contentScale = ContentScale.Crop,
            )
        } else {
            // While no bitmap is present, a placeholder of the same 120dp size with a spinner
            // keeps the row layout from shifting.
            Box(
                modifier = Modifier.size(120.dp).clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainerHighest),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = MaterialTheme.colorScheme.primary)
            }
        }
    } else {
        // Non-image files, or any attachment without a url, show only the filename and have no
        // click handling.
        Surface(
            shape = RoundedCornerShape(6.dp),
            color = MaterialTheme.colorScheme.surfaceContainerLowest,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        ) {
            Text(text = attachment.filename)
        }
    }
}

/**
 * Returns before emitting anything for an empty list, so messages without attachments get no extra
 * 6dp gap.
 */
@Composable
fun renderAttachments(attachments: List<Attachment>) {
    if (attachments.isEmpty()) return
    Spacer(modifier = Modifier.height(6.dp))
    // A horizontal lazy row lets many attachments scroll sideways instead of widening the bubble.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        items(attachments) { renderAttachment(it) }
    }
}

/**
 * Layout is chosen by the exact from string: "system" gives centred italic text, "user" a
 * right-aligned bubble with a trailing avatar, and any other value is drawn as a staff message on
 * the left.
 */
@Composable
fun renderMessage(message: ThreadMessage) {
    // Resolved here because formatRelativeTime is a plain function and cannot read resources
    // itself.
    val justNow = stringResource(2131888817)
    val minutes = stringResource(2131888818)
    val hours = stringResource(2131888816)
    val days = stringResource(2131888815)
    val weeks = stringResource(2131888819)
    // System messages show only the body; their timestamp and attachments are not rendered.
    if (message.from == "system") {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Text(
                text = message.body,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
                fontStyle = FontStyle.Italic,
            )
        }
    } else if (message.from == "user") {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // The column takes 85% of the row width, leaving room for the spacer and avatar after
            // it.
            Column(modifier = Modifier.fillMaxWidth(0.85f), horizontalAlignment = Alignment.End) {
                // Header reads label, channel from via, and relative time, joined by middle dots.
                Text(
                    text = stringResource(2131888784) + " \u00b7 " + message.via + " \u00b7 " +
                        formatRelativeTime(message.ts, justNow, minutes, hours, days, weeks),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The bubble is skipped for blank bodies and for one fixed literal body, so such a
                // message shows only its attachment row.
                if (message.body.isNotBlank() && message.body != "[\u56fe\u7247\u9644\u4ef6]") {
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surfaceContainerHigh,
                    ) {
                        Text(text = message.body)
                    }
                }
                // Attachments render below the bubble even when the bubble itself is hidden.
                renderAttachments(message.attachments)
            }
            Spacer(modifier = Modifier.width(6.dp))
            Box(
                modifier = Modifier.size(26.dp).clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceContainerHighest),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "U",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    } else {
        // Staff layout mirrors the user one, with the avatar leading instead of trailing.
        Row(modifier = Modifier.fillMaxWidth()) {
            Box(
                modifier = Modifier.size(26.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center,
            ) {
                // Shows the first two characters of staffName, or the whole name if shorter; only
                // a null name triggers the fixed fallback, so an empty name leaves the circle
                // blank.
                Text(
                    text = message.staffName?.take(2) ?: "AC",
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(modifier = Modifier.width(6.dp))
            Column(modifier = Modifier.fillMaxWidth(0.85f)) {
                // A null staffName falls back to a fixed display name, matching the avatar
                // fallback.
                Text(
                    text = (message.staffName ?: "Acme") + " \u00b7 " + message.via + " \u00b7 " +
                        formatRelativeTime(message.ts, justNow, minutes, hours, days, weeks),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                )
                Spacer(modifier = Modifier.height(4.dp))
                // Same body filter as the user branch; staff bubbles use primaryContainer instead.
                if (message.body.isNotBlank() && message.body != "[\u56fe\u7247\u9644\u4ef6]") {
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.primaryContainer,
                    ) {
                        Text(text = message.body)
                    }
                }
                renderAttachments(message.attachments)
            }
        }
    }
}

/**
 * Maps a status string to a label plus a container and content colour pair; "fixed", "answered"
 * and "archived" have their own styles, and every other value, unknown ones included, gets the
 * warning-styled default label.
 */
@Composable
fun renderStatusChip(status: String) {
    val (label, colors) = when (status) {
        "fixed" -> stringResource(2131888810) to
            (ExtendedTheme.colors.successContainer to ExtendedTheme.colors.onSuccessContainer)
        "answered" -> stringResource(2131888808) to
            (ExtendedTheme.colors.infoContainer to ExtendedTheme.colors.onInfoContainer)
        "archived" -> stringResource(2131888809) to
            (MaterialTheme.colorScheme.surfaceContainerHighest to MaterialTheme.colorScheme.onSurfaceVariant)
        else -> stringResource(2131888811) to
            (ExtendedTheme.colors.warningContainer to ExtendedTheme.colors.onWarningContainer)
    }
    // colors.first is the chip background and colors.second the text colour.
    Surface(shape = RoundedCornerShape(4.dp), color = colors.first) {
        Text(text = label, color = colors.second)
    }
}

/**
 * Owns all screen state as remembered MutableState holders; loading, detail and error are passed
 * by reference into fetchTicket, which mutates them from coroutines while recomposition picks up
 * the changes. onClose is wired only to the back button.
 */
@Composable
fun renderTicketDetail(summary: TicketSummary, installId: String, onClose: () -> Unit) {
    val detail = remember { mutableStateOf<TicketDetail?>(null) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val replyText = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    val replyError = remember { mutableStateOf<String?>(null) }
    val pickedImages = remember { mutableStateOf(emptyList<Uri>()) }
    val context = LocalContext.current
    // Picker capped at four items; each result replaces the earlier selection rather than
    // appending to it.
    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(4)) { uris ->
        pickedImages.value = uris
    }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Read during composition so the click lambdas below, which cannot call stringResource, can
    // use them.
    val replyPlaceholder = stringResource(2131888788)
    val imageTypeError = stringResource(2131888790)
    val sendFailedText = stringResource(2131888789)

    // Keyed on ticketId: loads once on entry and again only when a summary with a different id
    // arrives.
    LaunchedEffect(summary.ticketId) {
        fetchTicket(summary, installId, loading, detail, error)
    }

    // Read during composition so the effect below restarts whenever the count changes, such as 3
    // to 4 after a reply refresh; null until a ticket is loaded.
    val messageCount = detail.value?.messages?.size
    LaunchedEffect(messageCount) {
        // Keep the newest message in view
        val count = detail.value?.messages?.size ?: 0
        // Scrolls to the last index, so five messages scroll to item 4; skipped at zero because
        // index -1 does not exist.
        if (count > 0) listState.animateScrollToItem(count - 1)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Surface(
            color = MaterialTheme.colorScheme.surfaceContainerHigh,
            contentColor = MaterialTheme.colorScheme.onSurface,
            shadowElevation = 0.dp,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onClose) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
                // The chip reflects the status passed in with the summary, not anything in the
                // fetched detail.
                renderStatusChip(summary.status)
            }
        }
        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
        val ticket = detail.value
        // Branch order matters: spinner and error appear only while no ticket is held, so a
        // refresh after a reply keeps the current list visible even while loading or if that
        // refresh fails. When loading ends with no ticket and a null error message, no branch
        // matches and nothing is drawn above the reply bar.
        when {
            loading.value && ticket == null -> {
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                }
            }
            error.value != null && ticket == null -> {
                Column(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = error.value!!,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Retry re-runs fetchTicket in the screen's scope; loading turns true while
                    // ticket is still null, so the first branch shows the spinner until the
                    // request ends.
                    Button(onClick = {
                        scope.launch { fetchTicket(summary, installId, loading, detail, error) }
                    }) {
                        Icon(Icons.Filled.Refresh, contentDescription = null)
                    }
                }
            }
            // A loaded ticket with no messages shows an empty-state heading and hint instead of
            // the list.
            ticket != null && ticket.messages.isEmpty() -> {
                Column(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(2131888813),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = stringResource(2131888812),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            ticket != null -> {
                // Shares listState with the auto-scroll effect above.
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    items(ticket.messages) { renderMessage(it) }
                }
            }
        }
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 4.dp,
        ) {
            Column(modifier = Modifier.padding(8.dp)) {
                // A reply error stays above the input until the next send attempt clears it or
                // replaces it.
                replyError.value?.let {
                    Text(text = it, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Disabled during a send so the selection cannot change while sendReply is
                    // using it.
                    IconButton(
                        onClick = {
                            pickImages.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                        },
                        enabled = !sending.value,
                    ) {
                        Icon(Icons.Filled.Add, contentDescription = null)
                    }
                    OutlinedTextField(
                        value = replyText.value,
                        onValueChange = { replyText.value = it },
                        modifier = Modifier.weight(1f),
                        enabled = !sending.value,
                        placeholder = { Text(text = replyPlaceholder) },
                    )
                    IconButton(
                        onClick = {
                            val images = pickedImages.value
                            if (images.any { context.contentResolver.getType(it) !in IMAGE_MIME_TYPES }) {
                                replyError.value = imageTypeError
                            } else {
                                // The sending flag disables all three controls; text and images
                                // are cleared only after sendReply returns, then the thread is
                                // refetched so the new message appears and the count effect
                                // scrolls to it.
                                scope.launch {
                                    sending.value = true
                                    replyError.value = null
                                    try {
                                        MyTicketsRepository.sendReply(context, installId, summary.ticketId, replyText.value, images)
                                        replyText.value = ""
                                        pickedImages.value = emptyList()
                                        fetchTicket(summary, installId, loading, detail, error)
                                    } catch (e: Exception) {
                                        // Cancellation, such as the scope ending when the screen
                                        // leaves composition, is rethrown rather than shown as a
                                        // send error; the finally block still resets sending.
                                        if (e is kotlin.coroutines.cancellation.CancellationException) throw e
                                        // Shows the exception's message, or the generic
                                        // send-failure text when that message is null.
                                        replyError.value = e.message ?: sendFailedText
                                    } finally {
                                        sending.value = false
                                    }
                                }
                            }
                        },
                        enabled = !sending.value && (replyText.value.isNotBlank() || pickedImages.value.isNotEmpty()),
                    ) {
                        Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null)
                    }
                }
            }
        }
    }
}

/**
 * Shares the screen's state holders; on failure it records the error but leaves detail untouched,
 * so previously loaded messages stay on screen.
 */
suspend fun fetchTicket(
    summary: TicketSummary,
    installId: String,
    loading: MutableState<Boolean>,
    detail: MutableState<TicketDetail?>,
    error: MutableState<String?>,
) {
    // Set before the request so the spinner branch can show when no ticket is held yet.
    loading.value = true
    try {
        val result = MyTicketsRepository.getTicket(installId, summary.ticketId)
        detail.value = result
        error.value = null
    } catch (e: Throwable) {
        // Both sides of the elvis yield the exception's message; a null message leaves error null.
        error.value = (e as? MyTicketsRepository.ApiError)?.message ?: e.message
    } finally {
        // Runs on success and failure alike, so loading never stays true after a finished request.
        loading.value = false
    }
}

/**
 * Treats ts as epoch seconds, matching the millisecond clock divided by 1000, and buckets the age
 * by integer division with the suffix appended directly; a diff of 7500 seconds passes the 3600
 * check, fails it, meets 7500 < 86400 and yields "2" plus hours. Future timestamps give a negative
 * diff and fall into the first branch.
 */
fun formatRelativeTime(ts: Long, justNow: String, minutes: String, hours: String, days: String, weeks: String): String {
    val now = System.currentTimeMillis() / 1000
    val diff = now - ts
    return when {
        diff < 60 -> justNow
        diff < 3600 -> "${diff / 60}$minutes"
        diff < 86400 -> "${diff / 3600}$hours"
        diff < 604800 -> "${diff / 86400}$days"
        else -> "${diff / 604800}$weeks"
    }
}
