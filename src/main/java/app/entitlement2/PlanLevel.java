/*
 * Three plan levels: free, pro and ultra.
 */
package app.entitlement2;

public enum PlanLevel {
   FREE,
   PRO,
   ULTRA;
}
