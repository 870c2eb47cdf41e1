/*
 * Three claim outcomes: accepted, rejected, or nothing pending.
 */
package app.entitlement2;

public enum ClaimResult {
   ACCEPTED,
   REJECTED,
   NO_PENDING;
}
