/*
 * Marker that carries a failure code and an optional message.
 */
package app.entitlement2

internal data class Failed(
    val code: String,
    val message: String?,
) : EntitlementMarker
