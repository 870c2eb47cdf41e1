/*
 * Entitlement source that always answers null for the status and for any key lookup, completing at
 * once without suspending.
 */
package app.diagnose;

import app.entitlement2.EntitlementRepository;
import kotlin.coroutines.Continuation;

public final class NullSource implements EntitlementRepository {
   public static final NullSource INSTANCE = new NullSource();

   @Override
   public final Object fetchStatus(Continuation<? super String> $completion) {
      return null;
   }

   @Override
   public final Object fetchByKey(String key, Continuation<? super String> $completion) {
      return null;
   }
}
