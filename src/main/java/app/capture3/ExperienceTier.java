/*
 * Five tiers, stored as the tier field of FourKExperience.
 */
package app.capture3;

public enum ExperienceTier
{
    PROTECT_1080,
    MANUAL_ONLY,
    READY_TO_VERIFY,
    VERIFIED_4K30,
    VERIFIED_4K60,
}
