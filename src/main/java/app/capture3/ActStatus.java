/*
 * Four ActStatus states: disconnected, verified 4K, verified non-4K and size unverified.
 */
package app.capture3;

public enum ActStatus
{
    DISCONNECTED,
    ACT_VERIFIED_4K,
    ACT_VERIFIED_NON_4K,
    ACT_SIZE_UNVERIFIED,
}
