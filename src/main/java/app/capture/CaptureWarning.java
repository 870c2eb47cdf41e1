/*
 * Advisory flags that DeviceProfiles attaches to a capture card's compatibility policy.
 */
package app.capture;

public enum CaptureWarning {
    FOUR_K_USB_OUTPUT_UNAVAILABLE,
    VARIABLE_4K60,
    FOUR_K60_HIGH_LOAD,
    FOUR_K_RECORDING_UNVERIFIED,
    HDR_TO_SDR_COLOR_RISK,
    MULTIPLE_AUDIO_ENDPOINTS;

}
