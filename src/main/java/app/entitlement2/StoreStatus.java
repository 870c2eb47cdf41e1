/*
 * Three store statuses: inactive, blocked or unreadable.
 */
package app.entitlement2;

public enum StoreStatus {
   INACTIVE,
   BLOCKED,
   UNREADABLE;
}
