package app.entitlement2

/*
 * The account states TrialEntitlementManager publishes besides Failed and Unavailable; each is a
 * plain marker, compared with `is`.
 */

/** Nothing running; a login may start. */
data object IdleState : EntitlementMarker

/** A browser login is open and waits for its code. */
data object ActiveState : EntitlementMarker

/** A code or grant is being exchanged for tokens. */
data object AuthLoadingState : EntitlementMarker

/** A trial is being claimed. */
data object AuthSuccessState : EntitlementMarker

/** The entitlements are being checked after a login, refresh or claim. */
data object AuthErrorState : EntitlementMarker

/** Signed in with the entitlements checked. */
data object NoneState : EntitlementMarker

/** A browser login ended without a code; a new one may start. */
data object SyncedState : EntitlementMarker
