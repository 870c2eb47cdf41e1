/*
 * Two tone-mapping modes: BYPASS and TONE_MAP_PROXY, with no attached data.
 */
package app.enhance;

public enum ToneMapMode {
    BYPASS,
    TONE_MAP_PROXY;

    ToneMapMode() {
    }
}
