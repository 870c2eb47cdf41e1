/*
 * Immutable snapshot of the host's display size and refresh rate, memory class, 4K decode and
 * encode support per codec, USB host support and a Readiness verdict. Only isReadyForRuntime
 * combines fields. equals, hashCode and toString cover all fourteen fields in declaration order,
 * giving value semantics.
 */
package app.capture;


public final class HostCapability {
    public final int displayWidth;
    public final int displayHeight;
    public final float displayRefreshRate;
    /**
     * Stored as given; this class never derives it from displayWidth and displayHeight.
     */
    public final boolean hasNativeFourKDisplay;
    public final int memoryClassMb;
    public final boolean lowRamDevice;
    public final boolean avcDecode4k30;
    public final boolean avcDecode4k60;
    public final boolean hevcDecode4k30;
    public final boolean hevcDecode4k60;
    public final boolean avcEncode4k30;
    public final boolean avcEncode4k60;
    public final boolean usbHostSupported;
    public final Readiness readiness;

    /**
     * No argument is checked, so negative sizes or a zero refresh rate are kept exactly as passed.
     */
    public HostCapability(int displayWidth, int displayHeight, float displayRefreshRate, boolean hasNativeFourKDisplay, int memoryClassMb, boolean lowRamDevice, boolean avcDecode4k30, boolean avcDecode4k60, boolean hevcDecode4k30, boolean hevcDecode4k60, boolean avcEncode4k30, boolean avcEncode4k60, boolean usbHostSupported, Readiness readiness) {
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
        this.readiness = readiness;
    }

    /**
     * Both conditions are required: USB host support with LIMITED_LOW_MEMORY gives false, and so
     * does READY_FOR_RUNTIME_PROBE without USB host support.
     */
    public final boolean isReadyForRuntime() {
        return this.usbHostSupported && this.readiness == Readiness.READY_FOR_RUNTIME_PROBE;
    }

    @Override
    public final boolean equals(Object obj) {
        // Checks for the same reference first; after that, any non-HostCapability, including null,
        // is unequal.
        if (this == obj) return true;
        if (!(obj instanceof HostCapability)) return false;
        HostCapability hostCapability = (HostCapability) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This matches
        // Float.hashCode, so equal objects hash alike.
        return this.displayWidth == hostCapability.displayWidth && this.displayHeight == hostCapability.displayHeight && Float.compare(this.displayRefreshRate, hostCapability.displayRefreshRate) == 0 && this.hasNativeFourKDisplay == hostCapability.hasNativeFourKDisplay && this.memoryClassMb == hostCapability.memoryClassMb && this.lowRamDevice == hostCapability.lowRamDevice && this.avcDecode4k30 == hostCapability.avcDecode4k30 && this.avcDecode4k60 == hostCapability.avcDecode4k60 && this.hevcDecode4k30 == hostCapability.hevcDecode4k30 && this.hevcDecode4k60 == hostCapability.hevcDecode4k60 && this.avcEncode4k30 == hostCapability.avcEncode4k30 && this.avcEncode4k60 == hostCapability.avcEncode4k60 && this.usbHostSupported == hostCapability.usbHostSupported && this.readiness == hostCapability.readiness;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 before adding the next field; for example, width 3840 and
        // height 2160 start at (2160 + 3840 × 31) × 31 = 3,757,200.
        int h = (Integer.hashCode(this.displayHeight) + Integer.hashCode(this.displayWidth) * 31) * 31;
        h = (Float.hashCode(this.displayRefreshRate) + h) * 31;
        h = (h + Boolean.hashCode(this.hasNativeFourKDisplay)) * 31;
        h = (Integer.hashCode(this.memoryClassMb) + h) * 31;
        h = (h + Boolean.hashCode(this.lowRamDevice)) * 31;
        h = (h + Boolean.hashCode(this.avcDecode4k30)) * 31;
        h = (h + Boolean.hashCode(this.avcDecode4k60)) * 31;
        h = (h + Boolean.hashCode(this.hevcDecode4k30)) * 31;
        h = (h + Boolean.hashCode(this.hevcDecode4k60)) * 31;
        h = (h + Boolean.hashCode(this.avcEncode4k30)) * 31;
        h = (h + Boolean.hashCode(this.avcEncode4k60)) * 31;
        h = (h + Boolean.hashCode(this.usbHostSupported)) * 31;
        // readiness must be non-null here. Its enum hash is identity-based, so the result can
        // differ between runs and should not be persisted.
        return this.readiness.hashCode() + h;
    }

    @Override
    public final String toString() {
        // The printed name is AndroidFourKHostCapability, not the class name, so log searches need
        // that prefix.
        StringBuilder sb = new StringBuilder("AndroidFourKHostCapability(displayWidth=");
        sb.append(this.displayWidth);
        sb.append(", displayHeight=");
        sb.append(this.displayHeight);
        sb.append(", displayRefreshRate=");
        sb.append(this.displayRefreshRate);
        sb.append(", hasNativeFourKDisplay=");
        sb.append(this.hasNativeFourKDisplay);
        sb.append(", memoryClassMb=");
        sb.append(this.memoryClassMb);
        sb.append(", lowRamDevice=");
        sb.append(this.lowRamDevice);
        sb.append(", avcDecode4k30=");
        sb.append(this.avcDecode4k30);
        sb.append(", avcDecode4k60=");
        sb.append(this.avcDecode4k60);
        sb.append(", hevcDecode4k30=");
        sb.append(this.hevcDecode4k30);
        sb.append(", hevcDecode4k60=");
        sb.append(this.hevcDecode4k60);
        sb.append(", avcEncode4k30=");
        sb.append(this.avcEncode4k30);
        sb.append(", avcEncode4k60=");
        sb.append(this.avcEncode4k60);
        sb.append(", usbHostSupported=");
        sb.append(this.usbHostSupported);
        sb.append(", readiness=");
        sb.append(this.readiness);
        sb.append(")");
        return sb.toString();
    }
}
