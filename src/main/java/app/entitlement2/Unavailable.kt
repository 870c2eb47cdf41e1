/*
 * An entitlement marker that carries only a code string, compared by value.
 */
package app.entitlement2

data class Unavailable(val code: String) : EntitlementMarker
