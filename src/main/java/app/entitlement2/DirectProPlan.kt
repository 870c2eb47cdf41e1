/*
 * Holds one direct plan offer: billing period, current and regular amounts in one currency,
 * discount percentages, checkout flags, and optional trial policy, promotion end and tier.
 */
package app.entitlement2

import java.math.BigDecimal
import java.time.Instant

data class DirectProPlan(
  val id: String,
  val period: BillingPeriod,
  val currency: String,
  val amount: BigDecimal,
  val regularAmount: BigDecimal,
  val limitedDiscountPercent: Int,
  val cycleSavingsPercent: Int?,
  val recommended: Boolean,
  val checkoutAvailable: Boolean,
  val storeCheckoutAvailable: Boolean,
  val registrationTrialPolicy: RegistrationTrialPolicy? = null,
  val promotionEndsAt: Instant? = null,
  val membershipTier: Tier? = null,
)
