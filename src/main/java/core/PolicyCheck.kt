package core

/** Tells whether the signed-in account's entitlements allow the trial's features now. */
fun interface PolicyCheck {
    suspend operator fun invoke(): Boolean
}
