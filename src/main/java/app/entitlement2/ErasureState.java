package app.entitlement2;

/**
 * Erasure outcomes. Declaration order fixes ordinal().
 */
public enum ErasureState {
  CLEARED,
  TOMBSTONED,
  CRYPTO_SHREDDED;

  ErasureState() {
  }
}
