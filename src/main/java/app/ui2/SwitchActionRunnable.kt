/*
 * Performs one of two click actions chosen by kind, and kind also decides what the three untyped
 * fields are cast to. For kind 0 it checks entitlements for an online LUT asset, runs a gate, and
 * starts a single import through PreviewController. Any other kind stores a filter tab key and
 * clears a list.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel
import app.entitlement2.AdbControlType
import app.entitlement2.Tier
import app.lut.ApplyPresetCoroutine
import app.lut.OnlineLutAsset
import app.lut.PreviewController
import kotlinx.coroutines.launch

/**
 * Kind 0 checks access to an online LUT asset and starts importing it; any other kind selects a
 * filter tab and clears the list.
 *
 * @property match view model (kind 0) or filter tab
 * @property onClick LUT asset (kind 0) or list to clear
 * @property onKey context (kind 0) or selected tab key state
 * @property kind
 */
class SwitchActionRunnable(
    private val match: Any,
    private val onClick: Any,
    private val onKey: Any,
    private val kind: Int
) : () -> kotlin.Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                val asset = onClick as OnlineLutAsset
                val assetId = asset.assetId
                val viewModel = match as CaptureViewModel
                val tier = asset.tier
                // Already unlocked assets skip the entitlement check and go straight to the gate.
                if (!viewModel.isAssetUnlocked(assetId, tier)) {
                    val entitlements = viewModel.entitlements
                    val always = tier == "free"
                    val usesV2 = entitlements.usesV2
                    var allowed = false
                    // With V2 entitlements the feature alone is not enough; the asset id must also
                    // be among the verified look ids. Otherwise a free tier or the feature
                    // suffices.
                    if (usesV2) {
                        if (entitlements.hasFeature(AdbControlType.ONLINE_LUT)) {
                            val drmKeys = entitlements.verifiedLookIds ?: emptySet()
                            if (drmKeys.contains(assetId)) {
                                allowed = true
                            }
                        }
                    } else if (always || entitlements.hasFeature(AdbControlType.ONLINE_LUT)) {
                        allowed = true
                    }

                    val requiredTier: Tier? = if (!usesV2) {
                        entitlements.requiredTierFor(AdbControlType.ONLINE_LUT)
                    } else if (tier == "pro") Tier.PRO else null

                    // A false result stops here, so nothing is imported.
                    if (!viewModel.evaluateGateTip("lut", allowed, requiredTier, entitlements, true)) return
                }
                val gate = DispatchAction(1, viewModel, asset)
                val context = onKey as Context
                if (!(gate.invoke() as Boolean)) {
                    PreviewController.showMessage(2131889267)
                } else {
                    val flow = PreviewController.stateFlow
                    // Only one import runs at a time; the flag is set and the incremented request
                    // id is handed to the coroutine before it is launched.
                    if (!flow.value.isImporting) {
                        val id = PreviewController.requestId + 1L
                        PreviewController.requestId = id
                        flow.value = flow.value.copy(isImporting = true)
                        val applicationContext = context.applicationContext
                        PreviewController.scope.launch { ApplyPresetCoroutine(id, gate, applicationContext, assetId, null)(this) }
                    }
                }
            }
            else -> {
                // Both casts depend on kind not being 0.
                val filterTab2 = match as FilterTab2
                (onKey as MutableState<String>).value = filterTab2.key
                (onClick as e0.t<*>).clear()
            }
        }
    }
}
