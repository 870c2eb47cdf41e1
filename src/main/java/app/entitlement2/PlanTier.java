/*
 * Two plan tiers: free and pro.
 */
package app.entitlement2;

public enum PlanTier {
   FREE,
   PRO;
}
