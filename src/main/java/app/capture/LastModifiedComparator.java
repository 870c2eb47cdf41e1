package app.capture;

import java.io.File;
import java.util.Comparator;

import app.ui.StringComparators;

/**
 * The operands are swapped to give descending order. A missing file reports 0 and sorts last.
 */
public final class LastModifiedComparator implements Comparator {
    // Newest file first
    @Override
    public final int compare(Object o1, Object o2) {
        return StringComparators.compareLong(((File) o2).lastModified(), ((File) o1).lastModified());
    }
}
