/*
 * Three severity levels: warning, error and hidden.
 */
package app.result;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN
}
