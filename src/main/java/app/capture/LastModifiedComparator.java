/*
 * Comparator over File objects keyed on lastModified.
 */
package app.capture;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {
    // Newest file first
    @Override
    public final int compare(Object o1, Object o2) {
        // Swapping o1 and o2 gives the descending order; non-File arguments throw
        // ClassCastException.
        return Long.compare(((File) o2).lastModified(), ((File) o1).lastModified());
    }
}
