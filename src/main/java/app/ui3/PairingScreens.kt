/*
 * Builds the Compose pairing dialog and the helpers that start a link through a
 * DirectorController. showPairingDialog takes a host, port and code or an invitation string from
 * typed fields, the camera scanner or a decoded image. It hands them to pairWithHost or
 * pairWithInvitation, and handleScannedUri routes scanned text to one of them. Both pairing
 * functions check readiness, bump pairingEpoch, create the link object, set the shared state flow
 * to LINK and connecting under pairingLockLatch, launch a monitor job and set the dialog's
 * connecting flag. A LaunchedEffect then watches the flow to close the dialog or show its error,
 * and showQrCard and showPairingQrCode display QR images.
 */
package app.ui3

import android.Manifest
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.director.DirectorController
import app.director.DirectorFrameCallback
import app.director.DirectorMode
import app.director.LinkHandle
import app.director.ServerInfo
import app.pairing.DirectorBroken
import app.pairing.Handshake
import app.scanner.QrScannerDialog
import app.android.QrEncoder
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * Dialog for entering or scanning pairing details; errorRes is never shown, it is forwarded as the
 * composeHashCode argument to prepareForLink, and visible only controls whether the camera scan
 * button appears.
 */
@Composable
fun showPairingDialog(
    director: DirectorController,
    visible: Boolean,
    errorRes: Int?,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val state by director.stateFlow.collectAsState()
    val scope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current
    // 0 shows the host and port fields, 1 hides them so only the invitation field is used.
    val tab = remember { mutableIntStateOf(0) }
    val hostInput = remember { mutableStateOf("") }
    // Prefilled with the same fixed port that showPairingQrCode encodes.
    val portInput = remember { mutableStateOf("39871") }
    val invitationInput = remember { mutableStateOf("") }
    // Holds a string resource id; null means no error line is drawn.
    val errorMessage = remember { mutableStateOf<Int?>(null) }
    val showScanner = remember { mutableStateOf(false) }
    // True while a picked image is being decoded, which disables the pick-image button.
    val decoding = remember { mutableStateOf(false) }
    // Set only by the pairing functions, and true only when they actually started a link; it
    // disables the Pair button and drives the LaunchedEffect below.
    val connecting = remember { mutableStateOf(false) }

    // Once set, pairing requests coming from this dialog are ignored.
    val connectionAttempt = remember { AtomicBoolean(false) }

    // Runs once per dialog lifetime; on leaving composition it sets connectionAttempt, so a
    // scanner or image-decode callback that finishes later makes the pairing functions return at
    // once, and it clears the invitation text.
    DisposableEffect(Unit) {
        onDispose {
            connectionAttempt.set(true)
            invitationInput.value = ""
        }
    }

    // A granted camera permission opens the scanner dialog; a refusal only shows an error line.
    val cameraPermission = rememberLauncherForActivityResult(androidx.fragment.app.V_2(6)) { granted ->
        if (granted) {
            showScanner.value = true
        } else {
            errorMessage.value = R.string.camera_permission_denied
        }
    }

    // The keys restart the effect whenever the flow's connecting, mode or error changes or the
    // local flag flips, and the body reads stateFlow.value for the newest values. Example: local
    // flag true, flow connecting becomes false with error null, so onDismiss runs; with an error
    // set, the flag clears and the dialog stays open showing it.
    LaunchedEffect(state.connecting, state.mode, state.error, connecting.value) {
        val current = director.stateFlow.value
        if (connecting.value && !current.connecting) {
            connecting.value = false
            if (current.error == null) onDismiss() else errorMessage.value = current.error
        }
    }

    // A null uri, as when the picker is cancelled, leaves everything unchanged.
    val imagePicker = rememberLauncherForActivityResult(androidx.fragment.app.V_2(false, 2)) { uri ->
        if (uri != null) {
            decoding.value = true
            // Decoding runs in the dialog's coroutine scope; decoding is cleared before the result
            // is checked, so the button re-enables on both outcomes.
            scope.launch {
                val text = QrEncoder.decode(context, uri)
                decoding.value = false
                if (text == null) {
                    errorMessage.value = R.string.pairing_qr_invalid
                } else {
                    handleScannedUri(
                        showScanner, connectionAttempt, keyboardController, director, errorRes,
                        connecting, errorMessage, text
                    )
                }
            }
        }
    }

    // Outside taps and the Cancel button both go through confirmPairing, so a link started from
    // here is stopped before the dialog closes.
    AlertDialog(
        onDismissRequest = { confirmPairing(director, onDismiss, connecting) },
        confirmButton = {
            TextButton(
                enabled = !connecting.value,
                onClick = {
                    if (tab.intValue == 0) {
                        // A port that is not an integer, such as "abc", gives null without calling
                        // validateLanEndpoint; the invitation field's text is used as the pairing
                        // code here.
                        val endpoint = portInput.value.toIntOrNull()?.let {
                            validateLanEndpoint(it, hostInput.value, invitationInput.value)
                        }
                        // A bad port and a rejected endpoint both show the same invalid address
                        // message.
                        if (endpoint == null) {
                            errorMessage.value = R.string.pairing_invalid_ip
                        } else {
                            pairWithHost(
                                connectionAttempt, keyboardController, director, errorRes,
                                connecting, errorMessage, endpoint
                            )
                        }
                    } else {
                        // In invitation mode the raw text is passed unparsed; pairWithInvitation
                        // does the parsing.
                        pairWithInvitation(
                            connectionAttempt, keyboardController, director, errorRes,
                            connecting, errorMessage, invitationInput.value
                        )
                    }
                }
            ) { Text(stringResource(R.string.pair)) }
        },
        dismissButton = {
            TextButton(onClick = { confirmPairing(director, onDismiss, connecting) }) {
                Text(stringResource(R.string.cancel))
            }
        },
        title = { Text(stringResource(R.string.pair_devices)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Flips between the two modes, and the label names the mode the button switches
                // to.
                TextButton(onClick = { tab.intValue = if (tab.intValue == 0) 1 else 0 }) {
                    Text(
                        stringResource(
                            if (tab.intValue == 0) R.string.pairing_use_invite else R.string.pairing_use_address
                        )
                    )
                }
                // The invitation field below is shown in both modes because address mode reads it
                // as the pairing code.
                if (tab.intValue == 0) {
                    OutlinedTextField(
                        value = hostInput.value,
                        onValueChange = { hostInput.value = it },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = portInput.value,
                        onValueChange = { portInput.value = it },
                        singleLine = true
                    )
                }
                OutlinedTextField(
                    value = invitationInput.value,
                    onValueChange = { invitationInput.value = it },
                    singleLine = true
                )
                if (visible) {
                    TextButton(onClick = { cameraPermission.launch(Manifest.permission.CAMERA) }) {
                        Text(stringResource(R.string.pairing_scan_qr))
                    }
                }
                TextButton(enabled = !decoding.value, onClick = { imagePicker.launch("image/*") }) {
                    Text(stringResource(R.string.pairing_pick_image))
                }
                errorMessage.value?.let {
                    Text(stringResource(it), color = MaterialTheme.colorScheme.error)
                }
            }
        }
    )

    // Scanned text goes through handleScannedUri, which closes the scanner itself; onDismiss and
    // onError only close it here.
    if (showScanner.value) {
        QrScannerDialog(
            onDismiss = { showScanner.value = false },
            onError = {
                showScanner.value = false
                errorMessage.value = R.string.pairing_qr_failed
            },
            onResult = { text ->
                handleScannedUri(
                    showScanner, connectionAttempt, keyboardController, director, errorRes,
                    connecting, errorMessage, text
                )
            }
        )
    }
}

/**
 * Starts a code-based link to a host and port; the connecting flag it sets tells the dialog
 * whether a link is now in progress, and every failure path leaves it false.
 */
fun pairWithHost(
    connectionAttempt: AtomicBoolean,
    keyboardController: SoftwareKeyboardController?,
    director: DirectorController,
    composeHashCode: Int?,
    connecting: MutableState<Boolean>,
    errorMessage: MutableState<Int?>,
    serverInfo: ServerInfo,
) {
    if (connectionAttempt.get()) return
    keyboardController?.hide()
    val host = serverInfo.host
    val port = serverInfo.port
    val pairingCode = serverInfo.pairingCode
    var paired = false
    // Pairing needs the controller ready, no output active and link support; otherwise only the
    // not-ready message is shown.
    if (director.stateFlow.value.ready && !director.stateFlow.value.isOutputActive && director.linkSupported) {
        // Validate the endpoint before starting a link.
        if (validateLanEndpoint(port, host.trim(), pairingCode) == null) {
            director.showMessage(R.string.pairing_invalid_ip)
        } else if (director.prepareForLink(composeHashCode)) {
            // The new epoch is given to both the frame callback and monitorLink, tying them to
            // this attempt.
            val epoch = director.pairingEpoch.incrementAndGet()
            director.linkStartedAt = System.nanoTime()
            // A constructor exception becomes null and is handled like a failed start.
            val conn = runCatching {
                DirectorBroken(director.context, DirectorFrameCallback(director, epoch, 1))
            }.getOrNull()
            if (conn != null) {
                // The second LinkHandle argument is 0 here and 1 in the invitation path.
                director.broken = LinkHandle(conn, 0)
                // copy keeps every other state field and changes only mode and connecting, under
                // the same lock object used by the invitation path.
                synchronized(director.pairingLockLatch) {
                    director.mutableStateFlow.value =
                        director.mutableStateFlow.value.copy(mode = DirectorMode.LINK, connecting = true)
                }
                // The monitor job is launched before pairWithCode runs, so it is already active
                // when that call fails.
                director.linkJob = director.scope.launch { director.monitorLink(conn, epoch) }
                // An exception from pairWithCode stops recording, shows the start-failed message
                // and leaves paired false.
                paired = runCatching {
                    conn.pairWithCode(port, host.trim(), pairingCode)
                    true
                }.getOrElse {
                    director.stopRecording()
                    director.showMessage(R.string.pairing_start_failed)
                    false
                }
            } else {
                director.stopRecording()
                director.showMessage(R.string.pairing_start_failed)
            }
        }
    } else {
        director.showMessage(R.string.director_not_ready)
    }
    // This reflects whether the attempt started, not whether it finished; when false, the flow's
    // current error is copied in, and a null error clears any earlier line.
    connecting.value = paired
    if (connecting.value.not()) { errorMessage.value = director.stateFlow.value.error }
}

/**
 * Same sequence as pairWithHost but driven by an invitation string, with callback tag 2,
 * LinkHandle tag 1 and monitorInvitationLink as the monitor.
 */
fun pairWithInvitation(
    connectionAttempt: AtomicBoolean,
    keyboardController: SoftwareKeyboardController?,
    director: DirectorController,
    composeHashCode: Int?,
    connecting: MutableState<Boolean>,
    errorMessage: MutableState<Int?>,
    rawInput: String
) {
    if (connectionAttempt.get()) return
    keyboardController?.hide()
    var paired = false
    if (director.stateFlow.value.ready && !director.stateFlow.value.isOutputActive && director.linkSupported) {
        // Parses with the current Unix time in seconds; null shows the invalid-QR message and
        // starts nothing.
        val validated = Handshake.parse(System.currentTimeMillis() / 1_000L, rawInput)
        if (validated == null) {
            director.showMessage(R.string.pairing_qr_invalid)
        } else if (director.prepareForLink(composeHashCode)) {
            val epoch = director.pairingEpoch.incrementAndGet()
            director.linkStartedAt = System.nanoTime()
            val conn = runCatching {
                DirectorBroken(director.context, DirectorFrameCallback(director, epoch, 2))
            }.getOrNull()
            if (conn != null) {
                director.broken = LinkHandle(conn, 1)
                synchronized(director.pairingLockLatch) {
                    director.mutableStateFlow.value =
                        director.mutableStateFlow.value.copy(mode = DirectorMode.LINK, connecting = true)
                }
                director.linkJob = director.scope.launch { director.monitorInvitationLink(conn, epoch) }
                val started = runCatching {
                    // The invitation is parsed again only when the new link object has a context;
                    // otherwise started stays false.
                    val invitation = if (conn.context != null) {
                        Handshake.parse(System.currentTimeMillis() / 1_000L, rawInput)
                    } else {
                        null
                    }
                    if (invitation != null) {
                        // Clears any pending code and resets the reconnect backoff before
                        // connecting with the parsed host and port.
                        conn.pendingCode = null
                        conn.reconnectBackoff.reset()
                        conn.connect(invitation.host, invitation.port, null, null, "secure_qr", invitation)
                        true
                    } else {
                        false
                    }
                }.getOrDefault(false)
                if (started) {
                    paired = true
                } else {
                    director.stopRecording()
                    director.showMessage(R.string.pairing_start_failed)
                }
            } else {
                director.stopRecording()
                director.showMessage(R.string.pairing_start_failed)
            }
        }
    } else {
        director.showMessage(R.string.director_not_ready)
    }
    // Same result rule as pairWithHost: false copies the flow's error, which may be null.
    connecting.value = paired
    if (connecting.value.not()) { errorMessage.value = director.stateFlow.value.error }
}

/**
 * Shows a QR image supplied through [loadBitmap] with a button that requests
 * a new one; an error line appears when no image could be produced.
 */
@Composable
fun showQrCard(loadBitmap: ((Bitmap?) -> Unit) -> Unit) {
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val error = remember { mutableStateOf(false) }
    val refresh = remember { mutableIntStateOf(0) }
    // Keyed on the refresh counter, so each button press reruns this: the error is cleared and
    // loadBitmap is called, and its callback stores the result and sets error when it is null. The
    // old image stays visible until the callback replaces it.
    DisposableEffect(refresh.intValue) {
        error.value = false
        loadBitmap { result ->
            bitmap.value = result
            error.value = result == null
        }
        onDispose { }
    }
    Text(stringResource(R.string.pairing_qr_title), style = MaterialTheme.typography.bodySmall)
    // Read into a local so the null check smart-casts for asImageBitmap.
    val value = bitmap.value
    if (value != null) {
        Image(
            bitmap = value.asImageBitmap(),
            contentDescription = stringResource(R.string.pairing_qr_image_desc),
            modifier = Modifier.fillMaxWidth().height(180.dp)
        )
    }
    if (error.value) {
        Text(
            stringResource(R.string.pairing_qr_failed),
            color = MaterialTheme.colorScheme.error
        )
    }
    // Bumping the counter changes the effect key, which reloads the image.
    TextButton(onClick = { refresh.intValue++ }) {
        Text(stringResource(R.string.pairing_qr_refresh))
    }
}

/**
 * Shows a button that opens a dialog with this device's pairing QR code.
 * Nothing is shown when the host is missing or the endpoint is invalid; the
 * QR is only encoded once the user asks for it.
 */
@Composable
fun showPairingQrCode(
    hostString: String?,
    sharePin: String?
) {
    // Returns before drawing anything when hostString is null or validateLanEndpoint rejects it; a
    // null sharePin is replaced before validation, and the port is the dialog's fixed default.
    val serverInfo = hostString?.let {
        validateLanEndpoint(39871, it, sharePin ?: "")
    } ?: return
    val show = remember { mutableStateOf(false) }
    TextButton(onClick = { show.value = true }) {
        Text(stringResource(R.string.pairing_show_qr))
    }
    if (show.value) {
        // Encoded only while the dialog is open and reused across recompositions for the same host
        // and pin; closing the dialog drops it, so reopening encodes again.
        val bitmap = remember(hostString, sharePin) {
            val matrix = QrEncoder.encode(
                512, 512,
                "" + serverInfo.host + "" + serverInfo.port + "" + serverInfo.pairingCode
            )
            val created = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
            // 262144 is 512 × 512, one ARGB int per pixel.
            val pixels = IntArray(262144)
            for (i in 0 until 262144) {
                // Index i maps to column i % 512 and row i / 512, so i = 1025 is x 1, y 2; set
                // modules become opaque black (0xFF000000) and the rest opaque white (-1).
                pixels[i] = if (matrix.get(i % 512, i / 512)) -16777216 else -1
            }
            // A stride of 512 makes each source row one full bitmap row.
            created.setPixels(pixels, 0, 512, 0, 0, 512, 512)
            created
        }
        // The bitmap is recycled when it leaves composition, which happens when the dialog closes
        // or the host or pin key changes.
        DisposableEffect(bitmap) {
            onDispose { bitmap.recycle() }
        }
        AlertDialog(
            onDismissRequest = { show.value = false },
            confirmButton = {
                TextButton(onClick = { show.value = false }) {
                    Text(stringResource(R.string.close))
                }
            },
            title = { Text(stringResource(R.string.pairing_qr_title)) },
            text = {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = stringResource(R.string.pairing_qr_image_desc),
                    modifier = Modifier.fillMaxWidth()
                )
            }
        )
    }
}

/** Stops an in-flight link attempt started from the dialog, then dismisses it. */
fun confirmPairing(
    director: DirectorController,
    onDismiss: () -> Unit,
    connecting: MutableState<Boolean>
) {
    // Stops only when both the dialog's flag and the flow say a link is connecting; onDismiss runs
    // in every case.
    if (connecting.value && director.stateFlow.value.connecting) {
        // Cancel the in-flight pairing before dismissing.
        director.stopRecording()
    }
    onDismiss()
}

/** Routes scanned text to invitation pairing or, for a source link, to host pairing. */
fun handleScannedUri(
    showScanner: MutableState<Boolean>,
    connectionAttempt: AtomicBoolean,
    keyboardController: SoftwareKeyboardController?,
    director: DirectorController,
    composeHashCode: Int?,
    connecting: MutableState<Boolean>,
    errorMessage: MutableState<Int?>,
    uri: String
) {
    // The scanner closes before parsing, whatever the outcome.
    showScanner.value = false
    // Text Handshake accepts goes to invitation pairing as link.toLink(); anything else is tried
    // as a source link.
    when (val link = Handshake.parse(System.currentTimeMillis() / 1_000L, uri)) {
        null -> {
            val endpoint = runCatching {
                // Any failed require, URI syntax error, missing query or number error inside this
                // block yields null and the invalid-QR message.
                require(uri.length <= 2048)
                val u = URI(uri)
                // Accepts only the source host with no user info, explicit port or fragment.
                require(
                    u.scheme == "" && u.host == "source" && u.rawUserInfo == null &&
                        u.port == -1 && u.fragment == null
                )
                require(u.path.isNullOrEmpty())
                // Each query part must split into exactly a name and a value, and both are
                // URL-decoded as UTF-8.
                val params = u.rawQuery.split(*charArrayOf()).map { part ->
                    val keyValue = part.split(*charArrayOf(), limit = 2)
                    require(keyValue.size == 2)
                    URLDecoder.decode(keyValue[0], "UTF-8") to URLDecoder.decode(keyValue[1], "UTF-8")
                }
                // Requires exactly four parameters whose names match the expected set, so
                // duplicates or extra names are rejected.
                require(params.size == 4 && params.map { it.first }.toSet() == setOf("", "", "", ""))
                val query = params.toMap()
                // One parameter must equal "1" before the endpoint fields are read.
                require(query[""] == "1")
                val host = query.getValue("")
                // A non-numeric port throws here and ends in the invalid-QR message.
                val port = query.getValue("").toInt()
                val pairingCode = query.getValue("")
                // The endpoint must also pass the same validation as typed input, and a null
                // result shows the invalid-QR message.
                validateLanEndpoint(port, host, pairingCode)
            }.getOrNull()
            if (endpoint == null) {
                errorMessage.value = R.string.pairing_qr_invalid
            } else {
                pairWithHost(
                    connectionAttempt, keyboardController, director, composeHashCode,
                    connecting, errorMessage, endpoint
                )
            }
        }
        else -> pairWithInvitation(
            connectionAttempt, keyboardController, director, composeHashCode,
            connecting, errorMessage, link.toLink()
        )
    }
}
