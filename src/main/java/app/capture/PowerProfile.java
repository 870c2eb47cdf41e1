/*
 * Three power profiles; GAME has ordinal 0 and BATTERY has ordinal 2.
 */
package app.capture;

public enum PowerProfile {
    GAME,
    STANDARD,
    BATTERY;


    PowerProfile() {
    }
}
