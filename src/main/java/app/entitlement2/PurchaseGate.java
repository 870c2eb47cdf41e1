/*
 * Three purchase gate results: allowed, offer a purchase, or active tier unavailable.
 */
package app.entitlement2;

public enum PurchaseGate {
   ALLOWED,
   OFFER_PURCHASE,
   ACTIVE_TIER_UNAVAILABLE;
}
