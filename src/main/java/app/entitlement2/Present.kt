/*
 * Presentation state that carries the direct purchase flight to show.
 */
package app.entitlement2

data class Present(val flight: DirectPurchaseFlight) : PresentationState
