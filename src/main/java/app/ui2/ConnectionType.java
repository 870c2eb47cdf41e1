/*
 * Enumerates four connection kinds; their declaration order fixes their ordinals as 0 to 3.
 */
package app.ui2;

public enum ConnectionType {
    WIRELESS_LINK,
    WIRED_ADB,
    WIRELESS_ADB,
    TV_BETA
}
