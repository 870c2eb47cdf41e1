/*
 * Four billing periods: monthly, quarterly, annual and other.
 */
package app.entitlement2;

public enum BillingPeriod {
   MONTHLY,
   QUARTERLY,
   ANNUAL,
   OTHER;
}
