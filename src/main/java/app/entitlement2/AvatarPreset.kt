/*
 * Immutable value pairing a preset id with its URL string.
 */
package app.entitlement2

data class AvatarPreset(val id: String, val url: String)
