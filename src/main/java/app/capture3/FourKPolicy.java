/*
 * Six 4K policy states: ALLOWED plus five other named outcomes.
 */
package app.capture3;

public enum FourKPolicy
{
    LEGACY_NON_4K,
    ALLOWED,
    CARD_POLICY_UNVERIFIED,
    DEVICE_ACT_UNVERIFIED,
    ACTUAL_4K_UNAVAILABLE,
    UVC_BITMAP_PIPELINE_UNVERIFIED,
}
