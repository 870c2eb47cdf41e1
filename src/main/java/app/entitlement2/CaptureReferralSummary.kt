/*
 * Carries one referral summary, plus shared validation patterns and the list of referral states
 * treated as active.
 */
package app.entitlement2

data class CaptureReferralSummary(
    val open: Boolean,
    val code: String?,
    val link: String?,
    val earnedMonths: Int,
    val capMonths: Int,
    val atCap: Boolean,
    val invitedCount: Int,
) {
    companion object {
        /**
         * A link is /r/ or /invite/ followed by a code in the same 8 to 20 character form that
         * codePattern accepts.
         */
        val linkPattern = Regex("^/(?:r|invite)/[A-Z0-9-]{8,20}$")
        val codePattern = Regex("^[A-Z0-9-]{8,20}$")
        val activeStates =
            listOf("registered", "confirming", "granted", "limit_reached", "reviewing")
    }
}
