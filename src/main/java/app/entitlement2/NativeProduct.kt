/*
 * Identifies a store product by provider, environment, product, base plan, offer, benefit code and
 * billing period.
 */
package app.entitlement2

data class NativeProduct(
    val provider: String,
    val environment: String,
    val productId: String,
    val basePlanId: String,
    val offerId: String,
    val benefitCode: String,
    val billingPeriod: String,
)
