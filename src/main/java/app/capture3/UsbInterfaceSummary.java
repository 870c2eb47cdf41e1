/*
 * Immutable summary of a USB interface: its class, subclass and protocol codes, an endpoint count
 * and a list of endpoints. equals, hashCode and toString use all five fields, and the list is
 * compared by content.
 */
package app.capture3;

import java.util.ArrayList;

public final class UsbInterfaceSummary {
    public final ArrayList endpoints;
    public final int endpointCount;
    public final int interfaceClass;
    public final int interfaceProtocol;
    public final int interfaceSubclass;

    /**
     * endpointCount is stored as passed; nothing here derives it from the size of the endpoints
     * list.
     */
    public UsbInterfaceSummary(int interfaceClass, int interfaceSubclass, int interfaceProtocol, int endpointCount, ArrayList endpoints) {
        this.interfaceClass = interfaceClass;
        this.interfaceSubclass = interfaceSubclass;
        this.interfaceProtocol = interfaceProtocol;
        this.endpointCount = endpointCount;
        this.endpoints = endpoints;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UsbInterfaceSummary)) {
            return false;
        }
        UsbInterfaceSummary usbInterfaceSummary = (UsbInterfaceSummary) other;
        if (this.interfaceClass == usbInterfaceSummary.interfaceClass && this.interfaceSubclass == usbInterfaceSummary.interfaceSubclass && this.interfaceProtocol == usbInterfaceSummary.interfaceProtocol && this.endpointCount == usbInterfaceSummary.endpointCount && this.endpoints.equals(usbInterfaceSummary.endpoints)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Treats class, subclass, protocol and count as a base-31 polynomial, then multiplies by
        // 31 and adds the list's hash. For example, class 14, subclass 1, protocol 0 and count 2
        // give ((14*31+1)*31+0)*31+2 = 418037, and 418037*31 = 12959147, to which the list's hash
        // is added.
        return this.endpoints.hashCode() + (((Integer.hashCode(this.interfaceClass) * 31 + Integer.hashCode(this.interfaceSubclass)) * 31 + Integer.hashCode(this.interfaceProtocol)) * 31 + Integer.hashCode(this.endpointCount)) * 31;
    }

    public String toString() {
        return "UsbInterfaceSummary(interfaceClass=" + this.interfaceClass
                + ", interfaceSubclass=" + this.interfaceSubclass
                + ", interfaceProtocol=" + this.interfaceProtocol
                + ", endpointCount=" + this.endpointCount
                + ", endpoints=" + this.endpoints
                + ")";
    }
}
