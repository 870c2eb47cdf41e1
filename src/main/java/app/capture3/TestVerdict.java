/*
 * Three test verdicts: passed, failed or inconclusive, with no data attached.
 */
package app.capture3;

public enum TestVerdict {
    PASSED,
    FAILED,
    INCONCLUSIVE
}
