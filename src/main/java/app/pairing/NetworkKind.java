/*
 * Network types, each flagged unmetered (Wi-Fi, Ethernet, hotspot) or not (cellular, other).
 */
package app.pairing;

public enum NetworkKind {
    WIFI(true),
    ETHERNET(true),
    HOTSPOT(true),
    CELLULAR(false),
    OTHER(false);

    public final boolean unmetered;

    NetworkKind(boolean unmetered) {
        this.unmetered = unmetered;
    }
}
