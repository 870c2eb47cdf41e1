/*
 * Wraps deferred work as a no-argument function whose behaviour is picked by kind, with owner,
 * argument and payload read differently for each kind. Kinds 0 to 3 apply membership results to a
 * CaptureViewModel only while the captured generation and access token still match the model, so
 * replies to superseded requests are dropped. Kind 4 hands off to AudioPassthrough, and kind 5
 * reads and answers one pairing handshake line on a socket. Any other kind checks whether a
 * TextureView is still the authorised sampling target.
 */
package app.capture

import android.media.AudioDeviceInfo
import app.capture2.CaptureViewModel
import android.media.AudioRecord
import android.media.AudioTrack
import android.view.TextureView
import androidx.compose.runtime.State
import app.capture3.AudioPassthrough
import app.entitlement2.EntitlementStatus
import app.entitlement2.Gift
import app.entitlement2.MembershipDetails
import app.entitlement2.MembershipSummary
import app.entitlement2.SubscriptionState
import app.pairing.ConnectionCallbacks
import app.pairing.Handshake
import app.pairing.LinkCodec
import app.pairing.PairingCodes
import app.pairing.PairingHandshakeResult
import app.pairing.PairingTokens
import app.pairing.SocketTimeoutSetter
import app.ui2.FrameColorSampler
import java.net.Inet4Address
import java.net.Socket
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import org.json.JSONObject

class TaskDispatch(
    val kind: Int,
    val generation: Long,
    val owner: Any?,
    val argument: Any?,
    val payload: Any?,
) : () -> Any? {
    /**
     * Stores the deadline in the generation slot and the fallback host in the argument slot; kind
     * 5 compares the deadline with the current epoch second after the line is read.
     */
    constructor(owner: ConnectionCallbacks, stream: Socket, fallbackHost: String, deadlineSeconds: Long) :
        this(5, deadlineSeconds, owner, fallbackHost, stream)

    constructor(owner: AudioPassthrough, generation: Long, record: AudioRecord, track: AudioTrack) :
        this(4, generation, owner, record, track)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val model = owner as CaptureViewModel
            // Stale summaries are dropped: the generation must equal lastFrameTime, and both the
            // model's current token and the summary's own token must equal the request token.
            if (generation == model.lastFrameTime.get()) {
                val requestToken = argument as String
                if (model.accessToken == requestToken) {
                    val summary = payload as MembershipSummary
                    if (summary.accessToken == requestToken) {
                        model.currentSummary.value = summary
                    }
                }
            }
            Unit
        }
        1 -> {
            val model = owner as CaptureViewModel
            // Only the latest membership request may write; a bumped membershipGeneration or a
            // changed access token makes this a no-op.
            if (generation == model.membershipGeneration.get()) {
                val requestToken = argument as String
                if (model.accessToken == requestToken) {
                    val accounts = model.accountRepository
                    val account = accounts.currentAccount()
                    val status = payload as EntitlementStatus
                    // A known account only accepts a status bound to it, its region and its device.
                    val accepted = if (account == null) {
                        // With no current account the status is taken as is, without any binding
                        // checks.
                        true
                    } else {
                        val binding = account.binding
                        if (binding == null) {
                            false
                        } else {
                            val regionCode = model.regionRepository.selectedRegion.value.code
                            // Example: bindingMode 2 with a matching token and region but a
                            // revision one behind the binding still rejects the status.
                            status.bindingMode == 2 &&
                                status.accessToken == requestToken &&
                                status.regionCode == regionCode &&
                                status.bindingRevision == binding.revision &&
                                status.deviceKey == binding.deviceKey
                        }
                    }
                    if (!accepted) {
                        model.entitlementStatus.value = null
                        model.subscriptionState.value = SubscriptionState.NONE
                    } else {
                        model.entitlementStatus.value = status
                        model.subscriptionState.value = SubscriptionState.fromCode(status.stateCode)
                        val grants = accounts.currentAccount()?.grants() ?: emptyList()
                        // First unclaimed trial grant with a valid end date becomes the welcome gift.
                        val gift = if (requestToken.isBlank()) {
                            // A blank request token never yields a gift.
                            null
                        } else {
                            grants.firstNotNullOfOrNull { grant ->
                                if (grant.type != "trial" || grant.id.isBlank()) {
                                    return@firstNotNullOfOrNull null
                                }
                                // A missing or unparsable endsAt skips the grant, while an
                                // unparsable startsAt only zeroes the day count.
                                val endsAt = grant.endsAt?.let { runCatching { Instant.parse(it) }.getOrNull() }
                                    ?: return@firstNotNullOfOrNull null
                                // The claim flag is keyed per token and grant, so the same grant
                                // can be offered again under a different token.
                                val key = "welcomeGift.v1.$requestToken.${grant.id}"
                                if (model.preferences.getBoolean(key, false)) {
                                    return@firstNotNullOfOrNull null
                                }
                                val startsAt = runCatching { Instant.parse(grant.startsAt) }.getOrNull()
                                val days = if (startsAt != null) {
                                    // toHours truncates and the result is then rounded to whole
                                    // days: 36 hours becomes 1.5 and rounds to 2, and 168 hours
                                    // gives 7.
                                    Math.round(Duration.between(startsAt, endsAt).toHours() / 24.0).toInt()
                                } else {
                                    0
                                }
                                // Negative spans, where endsAt precedes startsAt, are clamped to 0
                                // days.
                                Gift(grant.id, endsAt, maxOf(days, 0))
                            }
                        }
                        // welcomeGiftShown stops a later status from replacing a gift already
                        // presented.
                        if (gift != null && !model.welcomeGiftShown.value) {
                            model.pendingWelcomeGiftKey = "welcomeGift.v1.$requestToken.${gift.grantId}"
                            model.welcomeGiftExpiry.value =
                                gift.validUntil.atZone(ZoneId.systemDefault()).toLocalDate().toString()
                            model.welcomeGiftDays.value = gift.days
                            // A hardware grant counts only if its source lacks both the
                            // store-promo: and hw-convert: prefixes.
                            val hasHardware = grants.any {
                                it.type == "hardware" &&
                                    !it.source.startsWith("store-promo:") &&
                                    !it.source.startsWith("hw-convert:")
                            }
                            model.welcomeGiftWithoutHardware.value = !hasHardware
                            model.welcomeGiftShown.value = true
                        }
                    }
                }
            }
            Unit
        }
        2 -> {
            val model = owner as CaptureViewModel
            // Same stale-request guard as kind 1; the argument cast runs only when the generation
            // matches, because && short-circuits.
            if (generation == model.membershipGeneration.get() && model.accessToken == argument as String) {
                model.membershipDetails.value = payload as MembershipDetails
            }
            Unit
        }
        3 -> {
            val model = owner as CaptureViewModel
            if (generation == model.membershipGeneration.get() && model.accessToken == argument as String) {
                // An exception without a message falls back to a fixed error code string.
                val message = (payload as Exception).message ?: "MEMBERSHIP_SUMMARY_LOAD_FAILED"
                model.membershipError.value = message
            }
            Unit
        }
        // The speaker-fallback re-check; its body lives in AudioPassthrough.verifySpeakerRoute.
        4 -> (owner as AudioPassthrough).verifySpeakerRoute(generation, argument as AudioRecord, payload as AudioTrack)
        5 -> {
            val connection = owner as ConnectionCallbacks
            val stream = payload as Socket
            val fallbackHost = argument as String
            stream.use {
                // One byte beyond the 2048 limit lets an oversize line be detected: if total
                // reaches 2049, the check below rejects it.
                val buffer = ByteArray(2048 + 1)
                val input = it.getInputStream()
                val deadlineInput = with(LinkCodec) { input.createPacketReader(3000, SocketTimeoutSetter(it, 0)) }
                var total = 0
                // Read a single newline-terminated line of at most 2048 bytes.
                while (total <= 2048) {
                    val read = deadlineInput.read(buffer, total, buffer.size - total)
                    if (read <= 0) {
                        break
                    }
                    total += read
                    if (buffer[total - 1] == '\n'.code.toByte()) {
                        break
                    }
                }
                // Example: input "{}\n" gives total 3, passes, and is cut to 2 bytes; a lone
                // newline or a line without a trailing newline is rejected.
                if (total < 2 || total >= buffer.size || buffer[total - 1] != '\n'.code.toByte()) {
                    return@use null
                }
                total -= 1
                val line = String(buffer, 0, total, Charsets.UTF_8)
                val parsed = runCatching { JSONObject(line) }.getOrElse { return@use null }
                // Only IPv4 peers on a site-local or link-local address are answered; any other
                // peer gets no reply and the result is null.
                val peer = it.inetAddress as? Inet4Address ?: return@use null
                if (!peer.isSiteLocalAddress && !peer.isLinkLocalAddress) {
                    return@use null
                }
                val resolved = peer.hostAddress ?: return@use null
                // Checked after the line arrives, so a reply that comes in past the deadline is
                // refused.
                if (System.currentTimeMillis() / 1000 > generation) {
                    return@use null
                }
                val result = when (parsed.optInt("version")) {
                    1 -> {
                        val pairingCode = parsed.optString("pairingCode")
                        val port = parsed.optInt("mediaPort")
                        // Version 1 requires the token to equal fallbackHost, a port in 1..65535
                        // and a code that PairingCodes accepts.
                        if (parsed.optString("token") != fallbackHost ||
                            port !in 1..65_535 ||
                            !PairingCodes.isValid(pairingCode)
                        ) {
                            null
                        } else {
                            PairingHandshakeResult(resolved, port, pairingCode, null)
                        }
                    }

                    2 -> {
                        // Version 2 needs account pairing enabled and a tokenID derived from
                        // fallbackHost.
                        if (!connection.accountPairingEnabled ||
                            parsed.optString("tokenID") != PairingTokens.tokenId(fallbackHost)
                        ) {
                            return@use null
                        }
                        val envelope = parsed.optString("secureInvitationEnvelope")
                        val invitationPayload = PairingTokens.openEnvelope(envelope, fallbackHost)
                            ?: return@use null
                        // The invitation is looked up against the current epoch second, and its
                        // host must equal the address the connection came from.
                        val invitation = Handshake.findInvitation(
                            System.currentTimeMillis() / 1000,
                            invitationPayload,
                        ) ?: return@use null
                        if (invitation.host != resolved) {
                            return@use null
                        }
                        PairingHandshakeResult(resolved, invitation.port, "", invitation.toLink())
                    }

                    else -> null
                } ?: return@use null
                // A failed acknowledgement write is swallowed, so the parsed result is still
                // returned.
                runCatching {
                    val output = it.getOutputStream()
                    output.write(Handshake.ackBytes(fallbackHost, result.message != null))
                    output.flush()
                }
                result
            }
        }
        else -> {
            // Returns true only when the generation lambda held in argument yields this
            // generation, the lambda in payload returns this exact view instance (identity, not
            // equals), and FrameColorSampler.active is set.
            val view = owner as TextureView
            val authorisedGeneration = argument as State<*>
            val asset = payload as State<*>
            ((authorisedGeneration.value as () -> Any?).invoke() as Number).toLong() == generation &&
                (asset.value as () -> Any?).invoke() === view && FrameColorSampler.active
        }
    }
}
