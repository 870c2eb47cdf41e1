/*
 * Answers one query about a capture view model, chosen by kind, as a Callback result. The view
 * model is held weakly, so each branch reads it afresh and returns false, 1, null or Unit once it
 * is gone. Kinds 0 and 4 report feature flags, 1 a link-receiver device limit, 2 a link-ingress
 * source count and 3 whether capture is busy, and any other kind starts StartupJob.
 */
package app.capture


import app.capture2.CaptureViewModel
import androidx.lifecycle.viewModelScope
import app.entitlement2.AdbControlType
import app.entitlement2.GrantStatus
import app.entitlement2.PlanLimits
import app.entitlement2.Tier
import functions.Callback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

internal class ProfileFlagCheck(
    private val ownerRef: WeakReference<CaptureViewModel>,
    private val kind: Int,
) : Callback {
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val viewModel = ownerRef.get()
                viewModel != null && viewModel.hasFeature(AdbControlType.CUSTOM_LUT)
            }
            1 -> {
                val viewModel = ownerRef.get()
                val provider = viewModel?.entitlementProvider
                val entitlementStatus = provider?.buildStatus()
                // With an entitlement status, the limit comes from resolveLimit under
                // link_receivers, seeded with the device limit of the highest tier.
                if (viewModel != null && provider != null && entitlementStatus != null) {
                    val tier = entitlementStatus.highestTier()
                    entitlementStatus.resolveLimit(PlanLimits.getDeviceLimit(tier), "link_receivers")
                } else {
                    // Reached when the reference is cleared or buildStatus gave null. The
                    // reference and the status are read again, and a cleared reference yields a
                    // limit of 1.
                    val fallbackViewModel = ownerRef.get()
                    if (fallbackViewModel == null) {
                        1
                    } else {
                        val fallbackProvider = fallbackViewModel.entitlementProvider
                        val paidLinkEntitlements = fallbackProvider.buildStatus()
                        // A highest tier other than FREE counts as paid; with no status at all,
                        // the membership.pro entitlement decides.
                        val hasPaidLinkEntitlements = if (paidLinkEntitlements != null) {
                            paidLinkEntitlements.highestTier() != Tier.FREE
                        } else {
                            val hasMembership = CaptureViewModel.hasEntitlement(fallbackViewModel, "membership.pro")
                            // The following lookups run, but only the membership decides the result.
                            fallbackViewModel.lazyScheduler.value == "phone"
                            val registrationStatus = fallbackProvider.buildStatus()
                            if (registrationStatus != null) {
                                registrationStatus.hasEntitlement("link.registration_access")
                            } else if (fallbackProvider.active && fallbackProvider.hasGrantedCapability("link.registration_access")) {
                                fallbackProvider.isEntitlementAvailable("link.registration_access")
                            }
                            hasMembership
                        }
                        // Paid users get the PRO device limit, and everyone else gets 1.
                        if (hasPaidLinkEntitlements) {
                            PlanLimits.getDeviceLimit(Tier.PRO)
                        } else {
                            1
                        }
                    }
                }
            }

            2 -> ownerRef.get()?.let { viewModel ->
                when {
                    // A present status gives the live source count. Otherwise any token grant
                    // other than NONE counts as one source, and no grant gives null.
                    viewModel.entitlementProvider.buildStatus() != null -> {
                        viewModel.combinedStateFlow.value.linkIngressSources
                    }
                    viewModel.authTokenStore.status() != GrantStatus.NONE -> 1
                    else -> null
                }
            }

            3 -> {
                val viewModel = ownerRef.get()
                // True if any busy signal is set. The checks short-circuit left to right, so later
                // ones are skipped once one is true.
                viewModel != null && (
                    viewModel.batteryModeFlow.value ||
                        viewModel.isPaused.value ||
                        viewModel.director.stateFlow.value.isOutputActive() ||
                        viewModel.audioRecorder.isRecording() ||
                        viewModel.audioActive.value
                    )
            }

            4 -> {
                val viewModel = ownerRef.get()
                viewModel != null && viewModel.hasFeature(AdbControlType.LINK_HIGH_BITRATE)
            }

            else -> {
                val viewModel = ownerRef.get()
                if (viewModel != null) {
                    // Fire and forget on the view model's scope, so the job is cancelled with the
                    // view model, and this branch always returns Unit.
                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                        StartupJob(viewModel).run()
                    }
                }
                Unit
            }
        }
}
