/*
 * Reasons paired with an ExperienceTier inside each FourKExperience value.
 */
package app.capture3;

public enum ExperienceReason
{
    NO_USB_HOST,
    LOW_MEMORY,
    CARD_NOT_ELIGIBLE,
    NO_FOUR_K_FORMAT,
    USB2_BOTTLENECK,
    USB_SPEED_UNKNOWN,
    RUNTIME_VERIFICATION_AVAILABLE,
    VERIFIED_4K30,
    VERIFIED_4K60,
}
