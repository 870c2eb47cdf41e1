/*
 * Three pass strategies: a single pass, an automatic cascade, or a forced dual pass.
 */
package app.enhance;

public enum PassStrategy {
    SINGLE_PASS,
    AUTO_CASCADE,
    FORCE_DUAL_PASS;

    PassStrategy() {
    }
}
