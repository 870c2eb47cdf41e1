/*
 * An immutable hint made of a category, a time t and a confidence, compared by value over all
 * three fields. toString prints a fixed seg=0 that is not stored, and hashCode mixes in a constant
 * zero in the matching position.
 */
package highlight;


public final class SemanticHint {

    public final double t;
    public final String category;
    public final double confidence;

    public SemanticHint(String category, double t, double confidence) {
        this.t = t;
        this.category = category;
        this.confidence = confidence;
    }

    @Override
    public final boolean equals(Object obj) {
        // category must be non-null, because both equals and hashCode call methods on it.
        return this == obj || ((obj instanceof SemanticHint) && Double.compare(this.t, ((SemanticHint) obj).t) == 0 && this.category.equals(((SemanticHint) obj).category) && Double.compare(this.confidence, ((SemanticHint) obj).confidence) == 0);
    }

    @Override
    public final int hashCode() {
        int hash = ((Double.hashCode(this.t) * 31 + Integer.hashCode(0)) * 31 + this.category.hashCode()) * 31;
        return Double.hashCode(this.confidence) + hash;
    }

    @Override
    public final String toString() {
        return "HighlightSemanticHint(t=" + this.t + ", seg=0, category=" + this.category + ", confidence=" + this.confidence + ")";
    }
}
