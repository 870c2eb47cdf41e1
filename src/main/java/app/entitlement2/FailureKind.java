/*
 * Five failure kinds: none, network, service, blocked and invalid.
 */
package app.entitlement2;

public enum FailureKind {
   NONE,
   NETWORK,
   SERVICE,
   BLOCKED,
   INVALID;
}
