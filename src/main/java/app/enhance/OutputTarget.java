/*
 * Output size choices, from native 1x through 1440p and 4K targets.
 */
package app.enhance;

public enum OutputTarget {
    NATIVE_1X,
    AUTO_VIEWPORT,
    UPSCALE_2X,
    TARGET_1440P,
    TARGET_4K
}
