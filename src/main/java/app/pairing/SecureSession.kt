/*
 * Creates a fresh EC P-256 key and self-signed certificate in the Android Keystore, then hands out
 * time-limited invitations and authenticates incoming sockets against them. Capacity comes from
 * the list of live invitations plus a redeemed counter, which together must stay under
 * receiverLimit (1 to 4). `pending` marks the invitation currently offered to the user. An
 * invitation moves from AWAITING_AUTHENTICATION to AUTHENTICATING inside the handshake, then to
 * AUTHENTICATED; `should` then removes it and counts it as redeemed until releaseSlot. Failed
 * pairings raise lockFailures, and at five every entry point that checks it refuses further work.
 * Public methods lock on the instance, but pair releases the lock while the handshake runs.
 */
package app.pairing

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.brariria.capturestudio.screenshare.BraririaLinkSecurityV2TransportException
import java.math.BigInteger
import java.net.Socket
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Date
import java.util.UUID
import javax.security.auth.x500.X500Principal
import kotlin.jvm.internal.Ref

/** Owns the ephemeral Android Keystore identity and the receiver invitations of pairing protocol 2. */
internal class SecureSession(receiverLimit: Int) : AutoCloseable {
    /**
     * Epoch seconds, the unit of expiresAtEpochSeconds and of the clock passed to PairingWindow
     * checks and the handshake.
     */
    private val clock: () -> Long = { System.currentTimeMillis() / 1000L }
    private val random = SecureRandom()
    private val invitations = mutableListOf<PendingInvitation>()
    /**
     * Kept only while that entry is still in invitations; every removal path clears it when it
     * points at the removed entry.
     */
    private var pending: PendingInvitation? = null
    private val identity: KeystoreCredentials
    private var receiverLimit: Int = receiverLimit
    /**
     * Incremented before use, so the first reservation id is 1 and ids are not reused within one
     * session.
     */
    private var nextReservationId = 0L
    /**
     * Invitations redeemed through should and not yet released; these count toward receiverLimit
     * together with the live invitations.
     */
    private var redeemedCount = 0
    /**
     * Failed pair attempts, capped at 5; at 5, new invitations, reissues and pairing are refused
     * for the rest of this session.
     */
    private var lockFailures = 0
    private var closed = false

    init {
        check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            "TLS 1.3 requires Android 10 or newer"
        }
        val keyStore = KeyStore.getInstance("AndroidKeyStore").run {
            load(null)
            this
        }
        // Deletes every leftover alias with this prefix, so keys from earlier sessions do not pile
        // up in the store.
        keyStore.aliases().toList().filter { it.startsWith("brariria_link_ephemeral_") }
            .forEach(keyStore::deleteEntry)
        val alias = "brariria_link_ephemeral_${UUID.randomUUID()}"
        val now = System.currentTimeMillis()
        // A random 128-bit value read as unsigned; an all-zero draw becomes 1, and the raw bytes
        // are wiped once the number exists.
        val serial = ByteArray(16).also(random::nextBytes).let {
            val value = BigInteger(1, it).takeIf { value -> value != BigInteger.ZERO }
                ?: BigInteger.ONE
            it.fill(0)
            value
        }
        val generator = KeyPairGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_EC,
            "AndroidKeyStore",
        )
        generator.initialize(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_NONE, KeyProperties.DIGEST_SHA256)
                .setCertificateSubject(
                    X500Principal("CN=Orbis Relay Ephemeral Session")
                )
                .setCertificateSerialNumber(serial)
                .setCertificateNotBefore(Date(now - 60_000L))
                .setCertificateNotAfter(Date(now + 24L * 60L * 60_000L))
                .build()
        )
        // On any failure the new alias is deleted and the cause rethrown, so no half-made key
        // stays in the store.
        val failure = runCatching {
            generator.generateKeyPair()
            val certificate = keyStore.getCertificate(alias) as X509Certificate
            val publicKey = certificate.publicKey as? ECPublicKey
                ?: error("Orbis Relay certificate must use ECDSA P-256")
            // Field size 256 rejects any other EC curve the provider might have produced.
            check(publicKey.params.curve.field.fieldSize == 256) {
                "Orbis Relay certificate must use ECDSA P-256"
            }
            KeystoreCredentials(
                alias,
                keyStore,
                keyStore.getKey(alias, null) as PrivateKey,
                arrayOf(certificate),
                MessageDigest.getInstance("SHA-256")
                    .digest(publicKey.encoded),
            )
        }
        failure.onFailure { cause ->
            runCatching { keyStore.deleteEntry(alias) }
            throw cause
        }
        identity = failure.getOrThrow()
        require(receiverLimit in 1..4) { "Receiver limit must be between 1 and 4" }
    }

    @Synchronized
    fun hasCapacity(): Boolean {
        require(redeemedCount >= 0 && invitations.size >= 0)
        require(receiverLimit in 1..4)
        // Example: with a limit of 3, one redeemed and one live invitation leave room for one more
        // (2 < 3).
        return redeemedCount + invitations.size < receiverLimit
    }

    @Synchronized
    fun reserve(now: Long, reissuedSecrets: Collection<ByteArray>): PendingInvitation {
        // Callers reach reserve directly, so it repeats the capacity check itself.
        check(hasCapacity()) { "Protocol 2 receiver reservations are full" }
        // The secret comes from Handshake.mixSecret, given the random source and any secrets being
        // reissued; the caller zeroes those arrays afterwards.
        val secretBytes = Handshake.mixSecret(random::nextBytes, reissuedSecrets)
        nextReservationId += 1L
        val invitation = PendingInvitation(
            reservation = nextReservationId,
            secretBytes = secretBytes,
            expiresAtEpochSeconds = now + 120L,
            oneTimeSecret = PairingWindow(now, secretBytes),
        )
        invitations.add(invitation)
        return invitation
    }

    @Synchronized
    fun should(reservation: Long): Boolean {
        if (closed) return false
        // Only an invitation that finished pair() (AUTHENTICATED) can be redeemed, and only once,
        // because it is removed here.
        val waiting = invitations.firstOrNull {
            it.reservation == reservation &&
                    it.stage == InvitationStage.AUTHENTICATED
        } ?: return false
        // At the limit the call returns false and leaves the invitation listed, so a later call
        // after releaseSlot can still redeem it.
        if (redeemedCount >= receiverLimit) return false
        invitations.remove(waiting)
        if (pending === waiting) pending = null
        // Closing wipes the secret and window; from here on the slot exists only in redeemedCount.
        waiting.close()
        redeemedCount += 1
        return true
    }

    @Synchronized
    fun newInvitation(host: String): ReservedInvitation {
        check(!closed) { "Secure Orbis Relay session is closed" }
        requirePrivateIpv4(host)
        check(lockFailures < 5) {
            "Protocol 2 pairing is locked for this sharing session"
        }
        val now = clock.invoke()
        // Stale entries are dropped first so they do not count against capacity.
        expireStale(now)
        check(hasCapacity()) { "Protocol 2 receiver reservations are full" }
        val invitation = reserve(now, emptyList())
        // toCandidate hands out copies of the secret and fingerprint, so wiping the invitation
        // later leaves the returned values intact.
        return ReservedInvitation(invitation.reservation, invitation.toCandidate(host))
    }

    @Synchronized
    fun currentInvitation(host: String): Invitation? {
        check(!closed) { "Secure Orbis Relay session is closed" }
        requirePrivateIpv4(host)
        check(lockFailures < 5) {
            "Protocol 2 pairing is locked for this sharing session"
        }
        val now = clock.invoke()
        expireStale(now)
        // The offered invitation is reused only while it is still listed, not yet picked by a
        // handshake, and reported AVAILABLE by its window; otherwise a fresh one is reserved.
        val retained = pending?.takeIf { candidate ->
            invitations.any { it === candidate } &&
                    candidate.stage == InvitationStage.AWAITING_AUTHENTICATION &&
                    candidate.oneTimeSecret.checkAvailability(now) == AvailabilityStatus.AVAILABLE
        }
        if (retained != null) return retained.toCandidate(host)
        pending = null
        // Returns null when full, where newInvitation throws.
        if (!hasCapacity()) return null
        return reserve(now, emptyList()).also { pending = it }.toCandidate(host)
    }

    fun pair(connectedSocket: Socket): SecureServerConnection {
        // Set by the handshake callback and read in the catch, so a failure after selection can
        // drop that reservation; it stays null if the handshake fails before picking a secret.
        val reservationId = Ref.ObjectRef<Long>()
        val candidates: List<PairingWindow>
        synchronized(this) {
            check(!closed) { "Secure Orbis Relay session is closed" }
            check(lockFailures < 5) {
                "Protocol 2 pairing is locked for this sharing session"
            }
            expireStale(clock.invoke())
            val now = clock.invoke()
            val waiting = invitations.filter {
                it.stage == InvitationStage.AWAITING_AUTHENTICATION &&
                        it.oneTimeSecret.checkAvailability(now) == AvailabilityStatus.AVAILABLE
            }
            candidates = waiting.map { it.oneTimeSecret }
            // This check runs before the try, so having no open invitation throws without counting
            // toward lockFailures.
            check(candidates.isNotEmpty()) { "Protocol 2 invitation is unavailable" }
        }
        // The handshake runs without the lock so other calls can proceed; state is checked again
        // under the lock once it returns.
        return try {
            val connection = Handshake.establish(
                socket = connectedSocket,
                credentials = identity,
                candidates = candidates,
                invitationKeyBytes = identity.keyBytes,
                endpointClock = clock,
                random = random,
                onSecretSelected = { secret ->
                    synchronized(this) {
                        // Runs once the handshake settles on one candidate; switching it to
                        // AUTHENTICATING keeps other pair calls, reissue, expiry and
                        // discardPending from taking or removing it, and if another pair call
                        // already took it this throws.
                        val selected = invitations.firstOrNull {
                            it.oneTimeSecret === secret &&
                                    it.stage == InvitationStage.AWAITING_AUTHENTICATION
                        } ?: error("Protocol 2 invitation reservation is unavailable")
                        selected.stage = InvitationStage.AUTHENTICATING
                        reservationId.element = selected.reservation
                    }
                }
            )
            synchronized(this) {
                // If close() ran during the handshake this throws; the catch then finds nothing to
                // remove and, since the session is closed, adds no lock failure.
                check(!closed) { "Secure Orbis Relay session is closed" }
                val consumedSecret = checkNotNull(connection.consumedSecret)
                val reservation = checkNotNull(reservationId.element)
                // Requires the same reservation, the same window object the handshake consumed and
                // the AUTHENTICATING stage, so any mismatch between callback and result fails the
                // pairing.
                val selected = invitations.firstOrNull {
                    it.reservation == reservation &&
                            it.oneTimeSecret === consumedSecret &&
                            it.stage == InvitationStage.AUTHENTICATING
                } ?: error("Protocol 2 invitation reservation is unavailable")
                selected.stage = InvitationStage.AUTHENTICATED
                // The secret is wiped at once, but the invitation stays listed and keeps its slot
                // until should or removeReservation removes it.
                selected.secretBytes.fill(0)
                if (pending === selected) pending = null
                // Built from the handshake's socket, peer and packet reader, tagged with the
                // reservation id for later redemption, and without passing the consumed secret on.
                SecureServerConnection(
                    socket = connection.socket,
                    peer = connection.peer,
                    packetReader = connection.packetReader,
                    invitationReservation = reservation,
                    consumedSecret = null,
                )
            }
        } catch (error: Throwable) {
            synchronized(this) {
                // Only the reservation the handshake had selected is dropped; other invitations
                // survive a single failure.
                reservationId.element?.let { reservation ->
                    invitations.find { it.reservation == reservation }?.let {
                        invitations.remove(it)
                        if (pending === it) pending = null
                        it.close()
                    }
                }
                if (!closed) {
                    // Example: the fifth failure sets 5, and the branch below then closes every
                    // waiting invitation whose window is not consumed.
                    lockFailures = (lockFailures + 1)
                        .coerceAtMost(5)
                    if (lockFailures.toUInt() >= 5u) {
                        val now = clock.invoke()
                        // Entries already AUTHENTICATING or AUTHENTICATED are kept, so pairings in
                        // flight or finished remain valid.
                        invitations.removeIf { candidate ->
                            val status = candidate.oneTimeSecret
                                .checkAvailability(now)
                            val remove = candidate.stage ==
                                    InvitationStage.AWAITING_AUTHENTICATION &&
                                    status != AvailabilityStatus.CONSUMED
                            if (remove) candidate.close()
                            remove
                        }
                        pending = null
                    }
                }
            }
            // JVM Errors propagate unchanged; everything else, including the state checks above,
            // is wrapped in the transport exception type.
            if (error is Error) throw error
            throw BraririaLinkSecurityV2TransportException("secure_transport_failed", error)
        }
    }

    @Synchronized
    fun releaseSlot() {
        // Never goes below zero, so an extra release has no effect.
        if (redeemedCount > 0) redeemedCount -= 1
    }

    @Synchronized
    override fun close() {
        // Later calls return at once; the first closes every invitation and the identity and
        // resets the redeemed count.
        if (closed) return
        closed = true
        invitations.forEach(PendingInvitation::close)
        invitations.clear()
        pending = null
        redeemedCount = 0
        identity.close()
    }

    /**
     * Each call makes fresh copies, so callers may keep them after the invitation is wiped; the
     * port is fixed.
     */
    private fun PendingInvitation.toCandidate(host: String): Invitation =
        Invitation(host, 39871, secretBytes.copyOf(), identity.keyBytes.copyOf(), expiresAtEpochSeconds)

    /** Accepts only hosts in 10/8, 172.16/12, 192.168/16 and 169.254/16. */
    private fun requirePrivateIpv4(host: String) {
        val octets = Handshake.parseIpv4Octets(host)
        val isPrivate = octets != null && (
            octets[0] == 10 ||
                (octets[0] == 172 && octets[1] in 16..31) ||
                (octets[0] == 192 && octets[1] == 168) ||
                (octets[0] == 169 && octets[1] == 254)
            )
        require(isPrivate) { "Protocol 2 requires a canonical private IPv4 endpoint" }
    }

    private fun expireStale(now: Long) {
        // Only waiting invitations whose window reports EXPIRED or LOCKED are removed and wiped;
        // pending is also cleared for any entry that is no longer both waiting and AVAILABLE, even
        // when that entry stays listed.
        invitations.removeIf { candidate ->
            val status = candidate.oneTimeSecret.checkAvailability(now)
            val remove = candidate.stage == InvitationStage.AWAITING_AUTHENTICATION &&
                    status in setOf(AvailabilityStatus.EXPIRED, AvailabilityStatus.LOCKED)
            if (remove) {
                if (pending === candidate) pending = null
                candidate.close()
            } else if (candidate.stage != InvitationStage.AWAITING_AUTHENTICATION ||
                status != AvailabilityStatus.AVAILABLE
            ) {
                if (pending === candidate) pending = null
            }
            remove
        }
    }

    @Synchronized
    fun reissue(host: String): Invitation? {
        check(!closed) { "Secure Orbis Relay session is closed" }
        requirePrivateIpv4(host)
        check(lockFailures < 5) {
            "Protocol 2 pairing is locked for this sharing session"
        }
        val now = clock.invoke()
        // Retires every waiting invitation whose window is not consumed, copying its secret first
        // so the copies can feed reserve below.
        val unavailable = invitations.filter { candidate ->
            val status = candidate.oneTimeSecret.checkAvailability(now)
            candidate.stage == InvitationStage.AWAITING_AUTHENTICATION &&
                    status != AvailabilityStatus.CONSUMED
        }.map { candidate ->
            candidate.secretBytes.copyOf().also {
                invitations.remove(candidate)
                if (pending === candidate) pending = null
                candidate.close()
            }
        }
        // The copies are zeroed in finally, whether reserve succeeds, throws or is skipped for
        // lack of capacity.
        try {
            // If redeemed slots alone fill the limit, this returns null after the old invitations
            // have already been removed.
            if (!hasCapacity()) return null
            val retained = reserve(now, unavailable)
            pending = retained
            return retained.toCandidate(host)
        } finally {
            unavailable.forEach { it.fill(0) }
        }
    }

    @Synchronized
    fun discardPending() {
        // Always clears pending, but an invitation already in a handshake or with a consumed
        // window stays listed and open.
        val selected = pending ?: return
        pending = null
        val status = selected.oneTimeSecret.checkAvailability(clock.invoke())
        if (selected.stage == InvitationStage.AWAITING_AUTHENTICATION &&
            status != AvailabilityStatus.CONSUMED &&
            invitations.remove(selected)
        ) {
            selected.close()
        }
    }

    @Synchronized
    fun removeReservation(reservation: Long) {
        // Unknown ids are ignored; entries in any stage are removed, and redeemedCount is left
        // unchanged.
        val candidate = invitations.firstOrNull {
            it.reservation == reservation
        } ?: return
        invitations.remove(candidate)
        if (pending === candidate) pending = null
        candidate.close()
    }
}
