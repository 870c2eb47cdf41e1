/*
 * A pipeline event carrying one writeManifest flag. Two events are equal exactly when their flags
 * match, and the hash is that flag's Boolean hash.
 */
package highlight;

import app.android.PipelineEvent;

public final class WaitForSource extends PipelineEvent {
    public final boolean writeManifest;

    public WaitForSource(boolean writeManifest) {
        this.writeManifest = writeManifest;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof WaitForSource) && this.writeManifest == ((WaitForSource) obj).writeManifest);
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.writeManifest);
    }

    public final String toString() {
        return "WaitForSource(writeManifest=" + this.writeManifest + ")";
    }
}
