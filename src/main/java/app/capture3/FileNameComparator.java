/*
 * Comparator over File objects that orders them by file name alone, handing the two name strings
 * to the wrapped comparator. The variant is stored, but all three branches do the same thing, so
 * the order depends only on the wrapped comparator.
 */
package app.capture3;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {
    public final int variant;
    public final java.util.Comparator nameComparator;

    public FileNameComparator(java.util.Comparator comparator, int variant) {
        this.variant = variant;
        this.nameComparator = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                // Both arguments are cast to File: a non-File argument throws ClassCastException
                // and a null one throws NullPointerException.
                String name = ((File) obj).getName();
                String name2 = ((File) obj2).getName();
                return this.nameComparator.compare(name, name2);
            }
            case 1: {
                String name = ((File) obj).getName();
                String name2 = ((File) obj2).getName();
                return this.nameComparator.compare(name, name2);
            }
            default: {
                String name = ((File) obj).getName();
                String name2 = ((File) obj2).getName();
                return this.nameComparator.compare(name, name2);
            }
        }
    }
}
