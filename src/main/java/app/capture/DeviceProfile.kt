/*
 * Describes one USB capture device by its descriptor fields, interface summaries, chip family,
 * provider kind and card policy, and derives capture settings from them. Both captureCardSupported
 * and resolveStrategy branch on chipFamily.ordinal, so their results depend on the declaration
 * order of CaptureChip, and reordering its entries changes them. summary calls resolveStrategy on
 * each call and folds its codec and frame rate into a one-line label.
 */
package app.capture

import app.capture3.ChipsetFamily
import app.capture3.ProviderKind
import kotlin.NoWhenBranchMatchedException

/**
 * USB capture device profile.
 */
data class DeviceProfile(
    val vendorId: Int,
    val productId: Int,
    val manufacturerName: String?,
    val productName: String?,
    val serialNumber: String?,
    val firmwareVersion: String? = null,
    val deviceClass: Int,
    val deviceSubclass: Int,
    val deviceProtocol: Int,
    val usbSpeed: Int?,
    val configurationCount: Int,
    val interfaces: List<UsbInterfaceSummary>,
    val chipFamily: CaptureChip,
    val brand: ProviderKind,
    val captureCardPolicy: CaptureCardCompatibilityPolicy,
) {
    /**
     * Formats both IDs as four-digit uppercase hex joined by a colon, e.g. vendorId 4660 and
     * productId 255 give "1234:00FF"; values above 0xFFFF print more than four digits.
     */
    val vendorProductId: String get() = "%04X:%04X".format(vendorId, productId)

    /** Policy override when the card model is known, otherwise a per-chip default. */
    val captureCardSupported: Boolean?
        get() = if (captureCardPolicy.model != ChipsetFamily.UNKNOWN)
            /**
             * Any model other than ChipsetFamily.UNKNOWN returns the policy's override as it
             * stands, null included, and never consults the chip table below.
             */
            captureCardPolicy.supports4kOutputOverride
        else when (chipFamily.ordinal) {
            // Table keyed by ordinal, giving true, false or null per entry; ordinals 0 to 19 are
            // all covered, and any higher ordinal throws NoWhenBranchMatchedException.
            0 -> false
            1 -> false
            2, 4, 9, 10, 11, 12, 19 -> null
            3 -> false
            5 -> false
            6 -> true
            7 -> false
            8 -> false
            13 -> false
            14 -> true
            15 -> false
            16 -> true
            17 -> false
            18 -> true
            else -> throw NoWhenBranchMatchedException()
        }

    /** One line naming the device, its chip and the resolved capture strategy. */
    fun summary(): String {
        val strategy = resolveStrategy()
        // Falls back from product name to manufacturer name, and to a fixed label when both are
        // null.
        val name = productName ?: manufacturerName ?: "USB device"
        return "$name ($vendorProductId) ${chipFamily.name}: ${strategy.preferredCodec} ${strategy.maxFps}fps"
    }

    /** Resolve capture strategy for this device. */
    fun resolveStrategy(): DeviceStrategy {
        // Only ordinals 0, 2 and 13 differ from the default settings. Ordinal 0 caps at 30 fps
        // MJPEG, 2 allows NV12 at up to 120 fps with 96000 Hz audio, and 13 matches 0 plus a
        // quality warning. Ordinals 1, 3 and 4 give the same values as the else branch.
        return when (chipFamily.ordinal) {
            0 -> DeviceStrategy(
                preferredCodec = "MJPEG",
                maxFps = 30, supportsNv12Direct = false,
                supports120fps = false, audioMaxSampleRate = 48000,
            )
            1 -> DeviceStrategy(
                preferredCodec = "auto",
                maxFps = 60, supportsNv12Direct = false,
                supports120fps = false, audioMaxSampleRate = 48000,
            )
            2 -> DeviceStrategy(
                preferredCodec = "NV12",
                maxFps = 120, supportsNv12Direct = true,
                supports120fps = true, audioMaxSampleRate = 96000,
            )
            3, 4 -> DeviceStrategy(
                preferredCodec = "auto",
                maxFps = 60, supportsNv12Direct = false,
                supports120fps = false, audioMaxSampleRate = 48000,
            )
            13 -> DeviceStrategy(
                preferredCodec = "MJPEG",
                maxFps = 30, supportsNv12Direct = false,
                supports120fps = false, audioMaxSampleRate = 48000,
                qualityWarning = "⚠️ 检测到低端采集芯片（Actions AM8352），画质可能较差",
            )
            else -> DeviceStrategy(
                preferredCodec = "auto",
                maxFps = 60, supportsNv12Direct = false,
                supports120fps = false, audioMaxSampleRate = 48000,
            )
        }
    }
}
