/*
 * Supplies per-tier limits and preview layout counts. Static init maps FREE to E6.k(2, 1), PRO to
 * (4, 2) and ULTRA to (8, 4), and sets limitsCache to F6.x_2.g. getProjectLimit reads field g of a
 * tier's entry and getDeviceLimit reads field i, each consulting limitsCache before the built-in
 * map. findPreviewLayouts returns a feature's quota when it passes validation and [1, 4, 8]
 * otherwise.
 */
package app.entitlement2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PlanLimits {
  public static final Object limitsByPlan;
  public static final List defaultPreviewLayouts;
  public static volatile List cachedPreviewLayouts;
  public static volatile Map limitsCache;

  static {
    Tier free;
    Tier ultra;
    Tier pro;
    final E6.k[] array = new E6.k[3];
    free = Tier.FREE;
    array[0] = new E6.k(free, new E6.k(2, 1));
    pro = Tier.PRO;
    array[1] = new E6.k(pro, new E6.k(4, 2));
    ultra = Tier.ULTRA;
    array[2] = new E6.k(ultra, new E6.k(8, 4));
    limitsByPlan = F6.C_2.e(array);
    limitsCache = F6.x_2.g;
    defaultPreviewLayouts = F6.o_2.g(new Integer[]{1, 4, 8});
  }

  public static int getDeviceLimit(final Tier tier) {
    E6.k limits;
    // An entry in limitsCache wins over the built-in table. Only when the cache has none does the
    // lookup go to F6.C_2.a on limitsByPlan.
    limits = (E6.k) limitsCache.get(tier);
    if (limits == null) {
      limits = (E6.k) F6.C_2.a((Map) limitsByPlan, tier);
    }
    return ((Number) limits.i).intValue();
  }

  public static int getProjectLimit(final Tier tier) {
    E6.k limits;
    limits = (E6.k) limitsCache.get(tier);
    if (limits == null) {
      limits = (E6.k) F6.C_2.a((Map) limitsByPlan, tier);
    }
    return ((Number) limits.g).intValue();
  }

  /**
   * A null policy, a missing feature, a null quota or a rejected quota all yield
   * defaultPreviewLayouts. Only the first feature with the matching id is examined.
   */
  public static List findPreviewLayouts(final PublishedMembershipPolicy featureEntitlement) {
    if (featureEntitlement != null) {
      final ArrayList features = featureEntitlement.features;
      final int size = features.size();
      Feature feature = null;
      for (int index = 0; index < size; index++) {
        final Feature candidate = (Feature) features.get(index);
        if (candidate.id.equals("studio.fixed_template_preview")) {
          feature = candidate;
          break;
        }
      }
      if (feature != null) {
        final ArrayList quota2 = feature.quota;
        if (quota2 != null) {
          List quota = null;
          // Only a quota with one entry per tier, each between 1 and 8, is accepted.
          collection: {
            // The size must equal Tier.entries.f(). If that value is 3, [1, 4, 8] passes, [1, 4]
            // fails on size and [0, 4, 8] fails on range.
            if (quota2.size() == Tier.entries.f()) {
              final int count = quota2.size();
              for (int index = 0; index < count; index++) {
                final int value = ((Number) quota2.get(index)).intValue();
                // This test rejects 0 and 9 but keeps 1 and 8. A single bad entry discards the
                // whole list rather than clamping it.
                if (1 > value || value >= 9) {
                  break collection;
                }
              }
              // The feature's own list object is returned, not a copy.
              quota = quota2;
            }
          }
          if (quota != null) {
            return quota;
          }
        }
      }
    }
    return defaultPreviewLayouts;
  }
}
