/*
 * Immutable encoder limits (maximum frame size, target frame rate, bitrate and AVC level),
 * compared and hashed over all five fields.
 */
package app.pairing;

import app.preset.HashUtils;

public final class EncoderSpec {
    public final AvcLevel avcLevel;
    public final int bitrate;
    public final int maximumHeight;
    public final int maximumWidth;
    public final int targetFps;

    /**
     * Nothing is checked here, and avcLevel must not be null because hashCode calls
     * avcLevel.hashCode().
     */
    public EncoderSpec(int maximumWidth, int maximumHeight, int targetFps, int bitrate, AvcLevel avcLevel) {
        this.maximumWidth = maximumWidth;
        this.maximumHeight = maximumHeight;
        this.targetFps = targetFps;
        this.bitrate = bitrate;
        this.avcLevel = avcLevel;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EncoderSpec)) {
            return false;
        }
        EncoderSpec encoderSpec = (EncoderSpec) obj;
        // The AVC level is compared by reference, which is exact for enum constants.
        return this.maximumWidth == encoderSpec.maximumWidth && this.maximumHeight == encoderSpec.maximumHeight && this.targetFps == encoderSpec.targetFps && this.bitrate == encoderSpec.bitrate && this.avcLevel == encoderSpec.avcLevel;
    }

    @Override
    public final int hashCode() {
        // Enum hashCode is identity-based, so this value can differ between process runs and
        // should not be stored or sent anywhere.
        return this.avcLevel.hashCode() + HashUtils.combine(this.bitrate, HashUtils.combine(this.targetFps, HashUtils.combine(this.maximumHeight, Integer.hashCode(this.maximumWidth) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "ScreenShareEncoderSpec(maximumWidth=" + this.maximumWidth + ", maximumHeight=" + this.maximumHeight + ", targetFps=" + this.targetFps + ", bitrate=" + this.bitrate + ", avcLevel=" + this.avcLevel + ")";
    }
}
