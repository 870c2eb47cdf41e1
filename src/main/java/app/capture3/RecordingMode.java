/*
 * Enumerates the three recording modes: game, standard and battery.
 */
package app.capture3;

public enum RecordingMode {
    GAME,
    STANDARD,
    BATTERY,
}
