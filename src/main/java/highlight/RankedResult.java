/*
 * A ranked output split into a featured list and a more list, plus a personalized flag. Equality
 * and hashing cover all three fields, and ArrayList equality compares elements in order.
 */
package highlight;

import java.util.ArrayList;


public final class RankedResult {

    public final ArrayList featured;
    public final ArrayList more;
    public final boolean personalized;

    public RankedResult(ArrayList featured, ArrayList more, boolean personalized) {
        this.featured = featured;
        this.more = more;
        this.personalized = personalized;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // The same items split differently between featured and more give unequal results, as
            // does a different personalized flag.
            return (obj instanceof RankedResult) && this.featured.equals(((RankedResult) obj).featured) && this.more.equals(((RankedResult) obj).more) && this.personalized == ((RankedResult) obj).personalized;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.featured.hashCode();
        // Fields are folded in declaration order, with each earlier total multiplied by 31 before
        // the next field is added.
        return Boolean.hashCode(this.personalized) + ((this.more.hashCode() + (hashCode * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Ranked(featured=");
        sb.append(this.featured);
        sb.append(", more=");
        sb.append(this.more);
        sb.append(", personalized=");
        return sb.append(this.personalized).append(")").toString();
    }
}
