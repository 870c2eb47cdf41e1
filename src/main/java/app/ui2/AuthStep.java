/*
 * Three-value enum whose ordinal order runs Email, Code, then Success.
 */
package app.ui2;

public enum AuthStep {
    Email,
    Code,
    Success
}
