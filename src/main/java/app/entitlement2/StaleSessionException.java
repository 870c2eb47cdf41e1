/*
 * Checked exception with no message or fields of its own.
 */
package app.entitlement2;

public final class StaleSessionException extends Exception {
}
