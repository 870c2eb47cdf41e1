/*
 * A library policy whose only field is the version string, and every instance, including DEFAULT,
 * holds hl-library-1. toString also reports a 30-day unkept age and an unkept byte budget that are
 * not stored.
 */
package highlight;


public final class LibraryPolicy {

    public static final LibraryPolicy DEFAULT = new LibraryPolicy();
    public final String version;

    public LibraryPolicy() {
        this.version = "hl-library-1";
    }

    @Override
    public final boolean equals(Object other) {
        // The version is always the same string and the double comparison always matches, so any
        // two instances are equal.
        return this == other || ((other instanceof LibraryPolicy) && this.version.equals(((LibraryPolicy) other).version) && Double.compare(30.0, 30.0) == 0);
    }

    @Override
    public final int hashCode() {
        int hash = (this.version.hashCode() * 31 + Double.hashCode(30.0)) * 31;
        return Long.hashCode(10737418240L) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HighlightLibraryPolicy(version=");
        return sb.append(this.version).append(", unkeptMaxAgeDays=30.0, unkeptBudgetBytes=10737418240)").toString();
    }
}
