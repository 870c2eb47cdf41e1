/*
 * Holds the values for a status HUD source override and gives it value equality over its ten
 * fields. Its matching hashCode and toString also report a fixed captureOutputSupported of false.
 */
package app.ui2

import app.capture.QualityLevel

class StatusHudSourceOverride(
    val connected: Boolean,
    val deviceName: String,
    val width: Int,
    val height: Int,
    val measuredFps: Float?,
    val audioAvailable: Boolean,
    val muted: Boolean,
    val healthLevel: QualityLevel,
    val onToggleMute: () -> Unit,
    val onOpenSource: () -> Unit,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatusHudSourceOverride) return false
        // measuredFps is compared as boxed objects, so null equals null and two NaN values count
        // as equal. The two callbacks count as equal only if their own equals says so.
        return connected == other.connected && deviceName == other.deviceName && width == other.width &&
            height == other.height && (measuredFps as Any?) == (other.measuredFps as Any?) &&
            audioAvailable == other.audioAvailable && muted == other.muted && healthLevel == other.healthLevel &&
            onToggleMute == other.onToggleMute && onOpenSource == other.onOpenSource
    }

    override fun hashCode(): Int {
        var result = connected.hashCode()
        result = result * 31 + deviceName.hashCode()
        result = result * 31 + width
        result = result * 31 + height
        result = result * 31 + (measuredFps?.hashCode() ?: 0)
        result = result * 31 + audioAvailable.hashCode()
        result = result * 31 + muted.hashCode()
        result = result * 31 + healthLevel.hashCode()
        // captureOutputSupported is always false
        result = result * 31 + false.hashCode()
        result = result * 31 + onToggleMute.hashCode()
        return result * 31 + onOpenSource.hashCode()
    }

    override fun toString(): String {
        return "StatusHudSourceOverride(connected=" + connected + ", deviceName=" + deviceName + ", width=" + width +
            ", height=" + height + ", measuredFps=" + measuredFps + ", audioAvailable=" + audioAvailable +
            ", muted=" + muted + ", healthLevel=" + healthLevel + ", captureOutputSupported=false, onToggleMute=" +
            onToggleMute + ", onOpenSource=" + onOpenSource + ")"
    }
}
