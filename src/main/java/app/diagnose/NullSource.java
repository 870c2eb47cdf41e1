package app.diagnose;

import app.entitlement2.EntitlementRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Always returns null from both lookups without suspending, whatever key is given.
 */
public final class NullSource implements EntitlementRepository {
   public static final NullSource INSTANCE = new NullSource();

   @Override
   public final Object fetchStatus(ContinuationImpl $completion) {
      return null;
   }

   @Override
   public final Object fetchByKey(String key, ContinuationImpl $completion) {
      return null;
   }
}
