/*
 * Four profile presets, each holding a fixed camel-case string key in its key field.
 */
package app.enhance;

public enum ProfilePreset {
    HANDHELD_CLARITY("handheldClarity"),
    CONSOLE_SMOOTH_60("consoleSmooth60"),
    ESPORTS_ZERO_LATENCY("esportsZeroLatency"),
    CINEMA_HDR("cinemaHdr");

    public final String key;

    ProfilePreset(String str) {
        this.key = str;
    }
}
