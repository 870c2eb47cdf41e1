/*
 * Four named encoder quality choices, including a compatibility setting.
 */
package app.pairing;

public enum EncoderQuality {
    SMOOTH,
    CLEAR,
    ULTRA,
    COMPATIBILITY
}
