/*
 * Pairs an optional access token with the install-only cache flag.
 */
package app.diagnose

data class TicketListAuthContext(
    val accessToken: String?,
    val mayUseInstallOnlyCache: Boolean,
)
