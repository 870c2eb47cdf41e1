/*
 * Immutable snapshot of a host's display size and refresh rate, memory class and low-RAM flag, and
 * AVC and HEVC 4K decode flags at 30 and 60 fps. It also holds AVC 4K encode flags at 30 and 60
 * fps, USB host support and a ReadinessState. Values are kept exactly as passed in, because the
 * constructor checks no ranges and draws no conclusions from them. Two instances are equal only
 * when all fourteen fields match, so a fresh snapshot can be compared directly against an earlier
 * one.
 */
package app.capture3;

public final class HostCapability
{
    public final int displayWidth;

    public final int displayHeight;

    public final float displayRefreshRate;

    /**
     * This flag is stored separately from displayWidth and displayHeight, and nothing here derives
     * it from them, so the two can disagree.
     */
    public final boolean hasNativeFourKDisplay;

    public final int memoryClassMb;

    public final boolean lowRamDevice;

    /**
     * The six codec flags are independent booleans. A 60 fps flag being true does not force the
     * matching 30 fps flag to be true.
     */
    public final boolean avcDecode4k30;

    public final boolean avcDecode4k60;

    public final boolean hevcDecode4k30;

    public final boolean hevcDecode4k60;

    public final boolean avcEncode4k30;

    public final boolean avcEncode4k60;

    public final boolean usbHostSupported;

    public final ReadinessState readiness;

    public HostCapability(final int displayWidth,
                          final int displayHeight,
                          final float displayRefreshRate,
                          final boolean hasNativeFourKDisplay,
                          final int memoryClassMb,
                          final boolean lowRamDevice,
                          final boolean avcDecode4k30,
                          final boolean avcDecode4k60,
                          final boolean hevcDecode4k30,
                          final boolean hevcDecode4k60,
                          final boolean avcEncode4k30,
                          final boolean avcEncode4k60,
                          final boolean usbHostSupported,
                          final ReadinessState readiness)
    {
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.displayRefreshRate = displayRefreshRate;
        this.hasNativeFourKDisplay = hasNativeFourKDisplay;
        this.memoryClassMb = memoryClassMb;
        this.lowRamDevice = lowRamDevice;
        this.avcDecode4k30 = avcDecode4k30;
        this.avcDecode4k60 = avcDecode4k60;
        this.hevcDecode4k30 = hevcDecode4k30;
        this.hevcDecode4k60 = hevcDecode4k60;
        this.avcEncode4k30 = avcEncode4k30;
        this.avcEncode4k60 = avcEncode4k60;
        this.usbHostSupported = usbHostSupported;
        // readiness can be stored as null, but hashCode then throws NullPointerException.
        this.readiness = readiness;
    }

    public boolean equals(final Object obj) {
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==,
        // which keeps equals consistent with Float.hashCode. readiness is compared by reference
        // with ==.
        return this == obj
                || obj instanceof HostCapability
                && this.displayWidth == ((HostCapability)obj).displayWidth
                && this.displayHeight == ((HostCapability)obj).displayHeight
                && Float.compare(this.displayRefreshRate, ((HostCapability)obj).displayRefreshRate) == 0
                && this.hasNativeFourKDisplay == ((HostCapability)obj).hasNativeFourKDisplay
                && this.memoryClassMb == ((HostCapability)obj).memoryClassMb
                && this.lowRamDevice == ((HostCapability)obj).lowRamDevice
                && this.avcDecode4k30 == ((HostCapability)obj).avcDecode4k30
                && this.avcDecode4k60 == ((HostCapability)obj).avcDecode4k60
                && this.hevcDecode4k30 == ((HostCapability)obj).hevcDecode4k30
                && this.hevcDecode4k60 == ((HostCapability)obj).hevcDecode4k60
                && this.avcEncode4k30 == ((HostCapability)obj).avcEncode4k30
                && this.avcEncode4k60 == ((HostCapability)obj).avcEncode4k60
                && this.usbHostSupported == ((HostCapability)obj).usbHostSupported
                && this.readiness == ((HostCapability)obj).readiness;
    }

    public int hashCode() {
        // The hash is a polynomial fold in field order: each step is hash*31 plus the next field's
        // hash. Boolean.hashCode is 1231 for true and 1237 for false. For example, width 3840 then
        // height 2160 gives 3840*31+2160 = 121200 before the refresh rate is added. int overflow
        // simply wraps.
        int hash = Integer.hashCode(this.displayWidth);
        hash = hash * 31 + Integer.hashCode(this.displayHeight);
        hash = hash * 31 + Float.hashCode(this.displayRefreshRate);
        hash = hash * 31 + Boolean.hashCode(this.hasNativeFourKDisplay);
        hash = hash * 31 + Integer.hashCode(this.memoryClassMb);
        hash = hash * 31 + Boolean.hashCode(this.lowRamDevice);
        hash = hash * 31 + Boolean.hashCode(this.avcDecode4k30);
        hash = hash * 31 + Boolean.hashCode(this.avcDecode4k60);
        hash = hash * 31 + Boolean.hashCode(this.hevcDecode4k30);
        hash = hash * 31 + Boolean.hashCode(this.hevcDecode4k60);
        hash = hash * 31 + Boolean.hashCode(this.avcEncode4k30);
        hash = hash * 31 + Boolean.hashCode(this.avcEncode4k60);
        hash = hash * 31 + Boolean.hashCode(this.usbHostSupported);
        return hash * 31 + this.readiness.hashCode();
    }

    public String toString() {
        // Prints every field under the name AndroidFourKHostCapability.
        return "AndroidFourKHostCapability(displayWidth=" + this.displayWidth + ", displayHeight=" + this.displayHeight + ", displayRefreshRate=" + this.displayRefreshRate + ", hasNativeFourKDisplay=" + this.hasNativeFourKDisplay + ", memoryClassMb=" + this.memoryClassMb + ", lowRamDevice=" + this.lowRamDevice + ", avcDecode4k30=" + this.avcDecode4k30 + ", avcDecode4k60=" + this.avcDecode4k60 + ", hevcDecode4k30=" + this.hevcDecode4k30 + ", hevcDecode4k60=" + this.hevcDecode4k60 + ", avcEncode4k30=" + this.avcEncode4k30 + ", avcEncode4k60=" + this.avcEncode4k60 + ", usbHostSupported=" + this.usbHostSupported + ", readiness=" + this.readiness + ")";
    }
}
