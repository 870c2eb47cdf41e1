/*
 * Orders DirectProPlan objects by the declaration position of their period, so reordering that
 * enum reorders sorted plans; any other type throws ClassCastException.
 */
package app.entitlement2;

import java.util.Comparator;

public final class OrdinalComparator implements Comparator {
   public final int compare(Object first, Object second) {
      DirectProPlan firstPlan = (DirectProPlan)first;
      int firstOrdinal = firstPlan.period.ordinal();
      return Integer.compare(firstOrdinal, ((DirectProPlan)second).period.ordinal());
   }
}
