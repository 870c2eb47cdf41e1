/*
 * Five release stages, from released through blocked by platform policy.
 */
package app.entitlement2;

public enum ReleaseStage {
   RELEASED,
   BETA,
   DEPRECATED,
   UNSUPPORTED,
   PLATFORM_POLICY_BLOCKED;
}
