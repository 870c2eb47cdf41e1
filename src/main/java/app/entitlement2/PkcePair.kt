/*
 * Holds a PKCE code verifier together with its matching challenge.
 */
package app.entitlement2

data class PkcePair(val verifier: String, val challenge: String)
