/*
 * Orders File objects by name in natural String order, so "B.txt" sorts before "a.txt"; any
 * non-File argument fails the cast.
 */
package app.diagnose;

import kotlin.comparisons.ComparisonsKt;
import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return ComparisonsKt.compareValues(((File)first).getName(), ((File)second).getName());
   }
}
