/*
 * Value object describing one USB interface: its class, subclass and protocol codes, an endpoint
 * count and a list of endpoint summaries. equals, hashCode and toString each cover all five
 * fields. The count is stored as given and is kept apart from the list's size.
 */
package app.capture;


import java.util.ArrayList;

public final class UsbInterfaceSummary {
    public final int interfaceClass;
    public final int interfaceSubclass;
    public final int interfaceProtocol;

    public final int endpointCount;

    public final ArrayList<UsbEndpointSummary> endpoints;

    public UsbInterfaceSummary(int interfaceClass, int interfaceSubclass, int interfaceProtocol, int endpointCount, ArrayList<UsbEndpointSummary> endpoints) {
        this.interfaceClass = interfaceClass;
        this.interfaceSubclass = interfaceSubclass;
        this.interfaceProtocol = interfaceProtocol;
        this.endpointCount = endpointCount;
        this.endpoints = endpoints;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UsbInterfaceSummary)) return false;

        UsbInterfaceSummary that = (UsbInterfaceSummary) other;
        if (this.interfaceClass != that.interfaceClass) return false;
        if (this.interfaceSubclass != that.interfaceSubclass) return false;
        if (this.interfaceProtocol != that.interfaceProtocol) return false;
        if (this.endpointCount != that.endpointCount) return false;
        // List equality compares element by element in order, so the same endpoints listed in a
        // different order make the summaries unequal.
        if (!this.endpoints.equals(that.endpoints)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Each int is added and then multiplied by 31, and the list hash is added last. For
        // example, all codes and the count at 0 with an empty list give 0 + 1 = 1, since an empty
        // ArrayList hashes to 1.
        int result = Integer.hashCode(interfaceClass) * 31;
        result = (Integer.hashCode(interfaceSubclass) + result) * 31;
        result = (Integer.hashCode(interfaceProtocol) + result) * 31;
        result = (Integer.hashCode(endpointCount) + result) * 31;
        result = result + endpoints.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "UsbInterfaceSummary(interfaceClass=" + interfaceClass + ", interfaceSubclass=" + interfaceSubclass
                + ", interfaceProtocol=" + interfaceProtocol + ", endpointCount=" + endpointCount
                + ", endpoints=" + endpoints + ")";
    }
}
