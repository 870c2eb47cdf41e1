package app.entitlement2

/**
 * Gated features, each tied to its membership policy feature id. CommercialAccess falls back on
 * declaration order when no policy names a feature, so keep the order.
 */
enum class AdbControlType(val featureId: String) {
    BASIC_ADJUSTMENT("image.basic_adjustment"),
    REPLAY("capture.instant_replay"),
    SILENT_REPLAY("capture.silent_replay_mode"),
    HIGHLIGHTS("capture.highlight_detection"),
    GIF_EXPORT("capture.gif_export"),
    IMAGE_ADJUSTMENT("capture.image_adjustment"),
    FILTER_PRESETS("capture.filter_presets"),
    CONSOLE_PRESETS("capture.console_presets"),
    WATERMARK_REMOVAL("capture.watermark_removal"),
    PAID_LUT("image.builtin_luts"),
    ONLINE_LUT("image.online_luts"),
    CUSTOM_LUT("image.custom_lut"),
    ENHANCEMENT("image.enhancement"),
    COMPOSITION_GUIDES("monitor.composition"),
    EXPOSURE_COLOR("monitor.exposure_color"),
    LINK_HIGH_BITRATE("link.ultra_1080p60"),
    PORTRAIT_BEAUTY("image.enhancement"),
    ANDROID_USB_CONTROL("link.android_usb_control"),
    ANDROID_WIRELESS_CONTROL("link.android_wireless_control"),
    STUDIO_RECORDING("studio.program_recording"),
    STUDIO_STREAMING("studio.rtmps_single_destination"),
}
