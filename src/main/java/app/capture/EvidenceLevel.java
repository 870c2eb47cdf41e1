/*
 * Two evidence levels; ANDROID_ENGINE_ENUMERATION has ordinal 0 and the other has ordinal 1.
 */
package app.capture;

public enum EvidenceLevel {
    ANDROID_ENGINE_ENUMERATION,
    EXACT_CROSS_PLATFORM_EVIDENCE;


    EvidenceLevel() {
    }
}
