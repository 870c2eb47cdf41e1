/*
 * A pipeline marker holding one presentationUs value. Two markers are equal exactly when the
 * values match, and the hash is Long.hashCode of that value.
 */
package highlight;

import app.android.PipelineMarker;

public final class Write extends PipelineMarker {
    public final long presentationUs;

    public Write(long presentationUs) {
        this.presentationUs = presentationUs;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof Write) && this.presentationUs == ((Write) obj).presentationUs);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.presentationUs);
    }

    public final String toString() {
        return "Write(presentationUs=" + this.presentationUs + ")";
    }
}
