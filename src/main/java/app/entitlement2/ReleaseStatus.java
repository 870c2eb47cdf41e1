/*
 * Four release stages, from RELEASED through UNSUPPORTED.
 */
package app.entitlement2;

public enum ReleaseStatus {
  RELEASED,
  BETA,
  DEPRECATED,
  UNSUPPORTED;

  ReleaseStatus() {
  }
}
