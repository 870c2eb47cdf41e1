/*
 * Adapts a CaptureViewModel to a two-argument predicate whose meaning depends on mode: 0 checks
 * export for an output mode, 1 asks the studio about a LUT, and any other value asks about an
 * online LUT by tier. The studio is held weakly, so once it is gone every check returns false.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.director.OutputMode
import app.entitlement2.MembershipSnapshot
import java.lang.ref.WeakReference

/** Typed studio hooks handed to export services. */
class StudioFeatureCheck(
    private val studioRef: WeakReference<CaptureViewModel>,
    private val mode: Int
) : (Any, Any) -> Boolean {
    override fun invoke(modeValue: Any, exportRecording: Any): Boolean {
        val studio = studioRef.get() ?: return false
        return when (mode) {
            0 -> { // export check for an output mode
                val outputMode = modeValue as OutputMode
                val exportingProgramRecording = exportRecording as Boolean
                val accountId = studio.accountIdCache
                // A cached account that the clock disallows blocks the export before any
                // entitlement is read.
                if (accountId != null && !studio.clock.isAllowed(accountId)) {
                    false
                } else {
                    val requiredFeature = if (outputMode == OutputMode.LIVE) "studio.rtmps_single_destination" else "studio.program_recording"
                    val snapshot: MembershipSnapshot? = studio.entitlementProvider.current()
                    // With no membership snapshot the export is allowed. Otherwise the mode's
                    // feature is required, and a non-live output must also be program recording or
                    // hold watermark removal. For example, a non-live export with exportRecording
                    // false passes only with both studio.program_recording and
                    // capture.watermark_removal.
                    snapshot == null || (
                        snapshot.hasEntitlement(requiredFeature) && (
                            outputMode == OutputMode.LIVE ||
                                exportingProgramRecording ||
                                snapshot.hasEntitlement("capture.watermark_removal")
                            )
                        )
                }
            }
            1 -> { // LUT check
                val lutId = modeValue as String
                val watermarkRequired = exportRecording as Boolean
                studio.isLutAllowed(lutId, watermarkRequired)
            }
            else -> { // online LUT check by tier
                val lutId = modeValue as String
                val freeTier = exportRecording as Boolean
                // true maps to the free tier, false to pro.
                studio.isOnlineLutAllowed(lutId, if (freeTier) "free" else "pro")
            }
        }
    }
}
