/*
 * Records a login choice: its acquisition action, optional plan, locale, region and creation time.
 */
package app.entitlement2

data class ProLoginChoice(
    val action: AcquisitionChannel,
    val planId: String? = null,
    val locale: String = "en",
    val region: Region,
    val createdAtMillis: Long,
    val trialConfirmationKey: String? = null,
)
