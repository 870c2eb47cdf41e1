/*
 * Pairs a validity flag with a list of units, compared by value.
 */
package app.pairing;

import java.util.List;

public final class ScanResult {
    public final boolean valid;
    public final Object units;

    /**
     * units must not be null, because equals and hashCode call methods on it.
     */
    public ScanResult(List units, boolean valid) {
        this.valid = valid;
        this.units = units;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScanResult)) {
            return false;
        }
        ScanResult scanResult = (ScanResult) obj;
        return this.valid == scanResult.valid && this.units.equals(scanResult.units);
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode(true) is 1231, so a list hash h with valid true gives h + 38161.
        return this.units.hashCode() + (Boolean.hashCode(this.valid) * 31);
    }

    @Override
    public final String toString() {
        return "ScanResult(valid=" + this.valid + ", units=" + this.units + ")";
    }
}
