/*
 * Two evidence kinds; ANDROID_ENGINE_ENUMERATION is declared first, with ordinal 0.
 */
package app.capture3;

public enum DeviceEvidence {
    ANDROID_ENGINE_ENUMERATION,
    EXACT_CROSS_PLATFORM_EVIDENCE
}
