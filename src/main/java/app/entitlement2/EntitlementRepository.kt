package app.entitlement2

/**
 * Each call suspends; on the JVM it takes the caller's continuation as its last argument.
 */
interface EntitlementRepository {
    suspend fun fetchByKey(key: String): String?

    suspend fun fetchStatus(): String?
}
