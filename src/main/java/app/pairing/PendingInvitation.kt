/*
 * Holds one reservation's secret, expiry and PairingWindow; closing closes the window and zeroes
 * the secret.
 */
package app.pairing

internal data class PendingInvitation(
    val reservation: Long,
    val secretBytes: ByteArray,
    val expiresAtEpochSeconds: Long,
    val oneTimeSecret: PairingWindow,
    var stage: InvitationStage = InvitationStage.AWAITING_AUTHENTICATION,
) : AutoCloseable {

    override fun close() {
        oneTimeSecret.close()
        secretBytes.fill(0)
    }
}
