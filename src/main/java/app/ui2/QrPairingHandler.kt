/*
 * Callback for the pairing screen with two behaviors, fixed by which constructor built it and
 * stored in minVersion. The SharedPreferences constructor gives kind 0. It parses a scanned QR
 * invite and rejects invalid or non-secure ones. It then either adds the invite to a running
 * screen share through the service or merges it into the saved invite list. The other constructor
 * gives kind 1, which announces the chosen nearby receiver and delegates to the camera permission
 * request. Results are reported by mutating pairingState, and every kind 0 path ends by clearing
 * the connecting flag.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.capture3.TelemetryEvents
import app.pairing.Handshake
import app.pairing.LinkCodec
import app.pairing.NearbyReceiver
import app.pairing.TlsMode
import app.pairing.CaptureStatus
import app.screenshare.ScreenShareState
import com.brariria.capturestudio.R
import com.brariria.capturestudio.screenshare.ScreenShareService

internal class QrPairingHandler : (Any?) -> Any? {
    // 0: handles a scanned QR value, 1: handles a chosen nearby receiver
    val minVersion: Int
    /**
     * Shared UI state that all outcomes write to: status text, grid visibility, the limit flag,
     * the connecting flag and the device list.
     */
    val pairingState: SettingsStore
    val context: Context
    /**
     * Upper bound on receivers. It is compared with the live session's receiver count and passed
     * to the merge as its mode.
     */
    val attempts: Int
    /**
     * Above 1, reaching the receiver limit sets the limit flag; at 1 or below it calls the camera
     * permission callback instead.
     */
    val nearbyEnabled: Int
    val onRequestCameraPermission: () -> Unit
    // SharedPreferences for kind 0, completion callback for kind 1
    val extra: Any

    constructor(
        attempts: Int,
        nearbyEnabled: Int,
        onRequestCameraPermission: () -> Unit,
        onSuccess: () -> Unit,
        context: Context,
        pairingState: SettingsStore,
    ) {
        this.minVersion = 1
        this.pairingState = pairingState
        this.context = context
        this.attempts = attempts
        this.nearbyEnabled = nearbyEnabled
        this.onRequestCameraPermission = onRequestCameraPermission
        this.extra = onSuccess
    }

    constructor(
        pairingState: SettingsStore,
        context: Context,
        sharedPreferences: SharedPreferences,
        attempts: Int,
        nearbyEnabled: Int,
        onRequestCameraPermission: () -> Unit,
    ) {
        this.minVersion = 0
        this.pairingState = pairingState
        this.context = context
        this.extra = sharedPreferences
        this.attempts = attempts
        this.nearbyEnabled = nearbyEnabled
        this.onRequestCameraPermission = onRequestCameraPermission
    }

    override fun invoke(p1: Any?): Any? {
        when (this.minVersion) {
            0 -> {
                val sharedPreferences = this.extra as SharedPreferences
                // Invite validity is checked against the current time in whole seconds since the
                // epoch.
                val invite = LinkCodec.parseQuickPairInvite(
                    System.currentTimeMillis() / 1000,
                    p1 as String
                )
                if (invite == null) {
                    this.pairingState.setStatusText(this.context.getString(R.string.qr_invalid))
                    this.pairingState.setGridVisible(true)
                    TelemetryEvents.trackLinkEvent(
                        context = this.context,
                        event = "pairing_finished",
                        mode = "sender",
                        source = "qr",
                        status = "error",
                        reason = "invalid_qr"
                    )
                    this.pairingState.setConnecting(false)
                } else if (!invite.supportsSecureTransport) {
                    this.pairingState.setStatusText(this.context.getString(R.string.qr_secure_required))
                    this.pairingState.setGridVisible(true)
                    TelemetryEvents.trackLinkEvent(
                        context = this.context,
                        event = "pairing_finished",
                        mode = "sender",
                        source = "qr",
                        status = "error",
                        reason = "secure_required"
                    )
                    this.pairingState.setConnecting(false)
                } else {
                    val sessionFlow = ScreenShareState.status
                    // Which branch runs depends on whether a screen share is active right now. An
                    // active session gets the invite live; otherwise the invite is only saved.
                    if ((sessionFlow.value as CaptureStatus).isActive()) {
                        // A screen share is running: hand the invite to the service
                        val session = sessionFlow.value as CaptureStatus
                        val sessionActive = session.isActive()
                        val securityMode = session.tlsMode
                        val secure = invite.supportsSecureTransport
                        // Only a session in TLS13_PINNED mode accepts the invite; any other mode
                        // ends with the secure-session error and its telemetry.
                        if (sessionActive && securityMode == TlsMode.TLS13_PINNED && secure) {
                            // With attempts 3 and receiverCount 3 the session is full, so nothing
                            // is sent. At receiverCount 2 the invite goes to the service.
                            if (session.receiverCount >= attempts) {
                                if (nearbyEnabled > 1) {
                                    pairingState.setLimitReached(true)
                                } else {
                                    onRequestCameraPermission()
                                }
                            } else {
                                // The invite is serialized as a one-element list and delivered
                                // through a service intent with the ADD_RECEIVER action, so the
                                // running service receives it as an intent rather than a direct
                                // call.
                                context.startService(
                                    Intent(context, ScreenShareService::class.java)
                                        .setAction("com.brariria.capturestudio.screenshare.ADD_RECEIVER")
                                        .putExtra("quickPairInvites", LinkCodec.serializeInvites(listOf(invite)))
                                )
                                // Clearing the text and hiding the grid signals success; no
                                // telemetry is sent on this path.
                                pairingState.setStatusText("")
                                pairingState.setGridVisible(false)
                            }
                        } else {
                            pairingState.setStatusText(context.getString(R.string.qr_secure_session_required))
                            pairingState.setGridVisible(true)
                            TelemetryEvents.trackLinkEvent(
                                context = context,
                                event = "pairing_finished",
                                mode = "sender",
                                source = "qr",
                                status = "error",
                                reason = "secure_session_required"
                            )
                        }
                        pairingState.setConnecting(false)
                    } else {
                        // Loading, merging and saving happen under one lock on LinkCodec. This
                        // keeps two concurrent scans from both reading the old list and
                        // overwriting each other's save.
                        val handshakeResult = synchronized(LinkCodec) {
                            val merged = Handshake.merge(
                                existing = LinkCodec.loadValidInvites(sharedPreferences),
                                candidate = invite,
                                mode = this.attempts
                            )
                            // Only the merged list is persisted; the boolean part decides
                            // navigation below.
                            with(LinkCodec) { sharedPreferences.saveInvites(merged.first) }
                            merged
                        }
                        val isSenderReady = handshakeResult.first as List<*>
                        val senderShouldNavigate = handshakeResult.second as Boolean
                        pairingState.setDevices(isSenderReady)
                        // When the merge says to proceed, the levels panel is hidden, the menu is
                        // shown, and success telemetry records the receiver count. Otherwise only
                        // the limit flag is set, even though the merged list was already saved and
                        // handed to setDevices.
                        if (senderShouldNavigate) {
                            pairingState.levelsVisible.value = false
                            pairingState.setMenuVisible(true)
                            pairingState.setStatusText(context.getString(R.string.qr_connected))
                            pairingState.setGridVisible(false)
                            TelemetryEvents.trackLinkEvent(
                                context = context, event = "pairing_finished", mode = "sender",
                                source = "qr", status = "success", receiverCount = isSenderReady.size
                            )
                        } else {
                            pairingState.setLimitReached(true)
                        }
                        pairingState.setConnecting(false)
                    }
                }
                return Unit
            }
            else -> {
                // Kind 1 expects a NearbyReceiver argument, and it expects extra to hold the
                // success callback given to the first constructor.
                val receiver = p1 as NearbyReceiver
                this.pairingState.setStatusText(
                    this.context.getString(
                        R.string.qr_ready,
                        receiver.name
                    )
                )
                this.pairingState.setGridVisible(false)
                // All limits and callbacks are forwarded unchanged, so the permission flow sees
                // the same attempts and nearbyEnabled values that kind 0 uses.
                AdbSettingsScreens.requestCameraPermission(
                    this.attempts,
                    this.nearbyEnabled, this.onRequestCameraPermission, this.extra as () -> Unit,
                    this.context, this.pairingState
                )
                return Unit
            }
        }
    }
}
