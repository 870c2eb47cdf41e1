/*
 * Three subscription states: unconfirmed, active or scheduled.
 */
package app.entitlement2;

public enum SubscriptionState2 {
  UNCONFIRMED,
  ACTIVE,
  SCHEDULED;

  SubscriptionState2() {
  }
}
