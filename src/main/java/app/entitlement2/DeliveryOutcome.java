/*
 * Four delivery outcomes, from upgrade down to not delivered.
 */
package app.entitlement2;

public enum DeliveryOutcome {
   UPGRADE,
   PENDING_SYNC,
   UNAVAILABLE,
   NOT_DELIVERED;
}
