/*
 * Three visibility outcomes: confirmed, still unconfirmed, or failed.
 */
package app.pairing;

public enum VisibilityState {
    CONFIRMED,
    UNCONFIRMED,
    FAILED
}
