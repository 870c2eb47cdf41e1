/*
 * Eight subscription states, plus one shared EntitlementJson instance created with the enum.
 */
package app.entitlement2;

public enum SubscriptionState {
   NONE,
   ACTIVE,
   TRIAL,
   GRACE,
   PAUSED,
   REFUNDED,
   REVOKED,
   EXPIRED;

   public static final EntitlementJson factory = new EntitlementJson();
}
