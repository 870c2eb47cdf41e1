package app.entitlement2

/**
 * Pro trial status as the account server reports it; the wire value is the lowercase name.
 */
enum class SubscriptionStatus {
    AVAILABLE,
    PENDING,
    ACTIVE,
    EXPIRED,
    USED,
}
