/*
 * Three baseline tiers: free baseline, permanent, or none.
 */
package app.entitlement2;

public enum BaselineTier {
   FREE_BASELINE,
   PERMANENT,
   NONE;
}
