package app.entitlement2;

import app.coroutines.Continuation2;

/**
 * Each call takes the caller's continuation as its last argument.
 */
public interface EntitlementRepository {
   Object fetchByKey(String key, Continuation2 continuation);

   Object fetchStatus(Continuation2 continuation);
}
