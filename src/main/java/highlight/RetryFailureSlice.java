/*
 * A pipeline event carrying one retryingFailure flag. Two events are equal exactly when their
 * flags match. The hash is the flag's Boolean hash, so only two hash values occur.
 */
package highlight;

import app.android.PipelineEvent;

public final class RetryFailureSlice extends PipelineEvent {

    public final boolean retryingFailure;

    public RetryFailureSlice(boolean retryingFailure) {
        this.retryingFailure = retryingFailure;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof RetryFailureSlice) && this.retryingFailure == ((RetryFailureSlice) obj).retryingFailure);
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.retryingFailure);
    }

    public final String toString() {
        return "Slice(retryingFailure=" + this.retryingFailure + ")";
    }
}
