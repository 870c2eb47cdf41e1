/*
 * Three dynamic range categories, with UNKNOWN kept apart from SDR and HDR.
 */
package app.enhance;

public enum DynamicRange {
    SDR,
    HDR,
    UNKNOWN;

    DynamicRange() {
    }
}
