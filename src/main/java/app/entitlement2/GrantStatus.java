/*
 * Three grant statuses: none, pending and revoked.
 */
package app.entitlement2;

public enum GrantStatus {
   NONE,
   PENDING,
   REVOKED;
}
