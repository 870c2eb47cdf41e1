/*
 * Bundles many small UI callbacks into one class: the constructor captures an integer kind plus an
 * untyped receiver and argument, and invoke() switches on kind, casts both to the types that
 * branch expects and performs one action. Most branches return Unit, but kind 24 returns a Boolean
 * and the fallback branch returns a Long key, so a caller must know which kind it built. The
 * secondary constructor fixes kind 28 for the view-model initialization check. A receiver or
 * argument of the wrong type for its kind fails only when invoke() runs, with a cast exception.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.projection.MediaProjectionManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import app.appearance.PreviewStyle
import app.capture2.CaptureViewModel
import app.capture.HudDensitySync
import app.capture.ReduceMotionSync
import app.capture.TimeFormatSync
import app.capture3.BuiltIn
import app.capture3.BuiltInCameraInfo
import app.enhance.EnhancementMode
import app.enhance.EnhancementSettings
import app.enhance.NamedPreset
import app.entitlement2.MembershipGateTip
import app.lut.CurveChannel
import app.lut.EffectState
import app.lut.PreviewController
import app.lut.ProCalibrationSection
import app.lut.ProColorSection
import app.lut.ProColorStore
import app.lut.ProCurvesSection
import app.lut.ProEffectsSection
import app.lut.ProLightSection
import app.lut.ProMixerSection
import app.lut.ProWheelSection
import app.pairing.CaptureStatus
import app.pairing.ItemInfoHost
import app.pairing.ReceiveState
import app.sync.AccountContextKey
import app.sync.AccountContextValue
import app.sync.AccountFlag
import app.sync.AccountFlagKey
import app.sync.AccountValue
import app.sync.DeviceIdentifier
import app.sync.DeviceSetting
import app.sync.DeviceSettingSync
import app.sync.DeviceValue
import app.sync.UserDataUiState
import app.lut2.ItemInfo

// Runs one of several small UI actions, chosen by kind, on the captured receiver and argument.
class ActionLambda(val kind: Int, val receiver: Any?, val argument: Any?) : () -> Any? {

    /**
     * Swaps the order: onResult becomes the receiver and the view model becomes the argument,
     * matching the casts in branch 28.
     */
    constructor(viewModel: CaptureViewModel, onResult: (Boolean) -> Unit) : this(28, onResult, viewModel)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Forwards the ConnectionType to the receiver callback unchanged; the cast checks
                // the argument's type before the call.
                val connectionTier = argument as ConnectionType
                (receiver as (Any?) -> Any?).invoke(connectionTier)
                return Unit
            }

            1 -> {
                // Only the host inside the ItemInfoHost is forwarded, not the wrapper itself.
                val guideItem = (argument as ItemInfoHost).host
                val onSelected = receiver as (Any?) -> Any?
                onSelected.invoke(guideItem)
                return Unit
            }

            2 -> {
                val pairing = argument as GuideItem
                val item = receiver as PrefsState
                // Copies the guide item's address into the receive form: the port becomes its
                // decimal text, the label is emptied and flagTwo is reset to false.
                item.receiveHost = pairing.host
                item.receivePort = pairing.port.toString()
                item.label = ""
                item.flagTwo.value = false
                return Unit
            }

            3 -> {
                val pairing = receiver as PairingState
                val isLocked = argument as SharedPreferences
                // Flips the lock, then stores the value read back through isPairingLocked() under
                // pairing_code_locked; apply() writes the preference asynchronously.
                val next = !pairing.isPairingLocked()
                pairing.pairingLocked.value = next
                isLocked.edit().putBoolean("pairing_code_locked", pairing.isPairingLocked()).apply()
                return Unit
            }

            4 -> {
                val pairing = argument as MutableState<CaptureStatus>
                val clipboard = receiver as ClipboardManager
                val host2 = pairing.value.host
                // Builds two lines, the host with :39871 appended and then the token. Example:
                // host pc and token abc give pc:39871, a newline, then abc; a null host or token
                // leaves its line empty, so both null copy just a newline.
                val hostPort = if (host2 != null) "$host2:39871" else null
                val hostText = hostPort ?: ""
                val token = pairing.value.token
                val qrPayload = "$hostText\n${token ?: ""}"
                val message = AnnotatedString(qrPayload)
                clipboard.setText(message)
                return Unit
            }

            5 -> {
                // The intent comes from the MediaProjectionManager service and is handed to the
                // launcher; this branch does not read the result.
                val openPicker = (argument as MediaProjectionManager).createScreenCaptureIntent()
                val receiveEvent = receiver as ActivityResultLauncher<Intent>
                receiveEvent.launch(openPicker)
                return Unit
            }

            6 -> {
                // Forwards only the tip's timestamp to the callback.
                val pairing = (argument as MembershipGateTip).timestamp
                val onSelectTab = receiver as (Any?) -> Any?
                onSelectTab.invoke(pairing)
                return Unit
            }

            7 -> {
                val payload = receiver as ProColorSection
                val announce = argument as Context
                // Kinds 7 to 13 share one pattern: the current grading is read from gradingFlow,
                // the section captured in receiver is copied with enabled flipped and put in place
                // of that section, and the whole grading is saved. The section comes from receiver
                // rather than from the current grading, so any other fields of a stale receiver
                // overwrite the current ones.
                val commandCenterTab = ProColorStore.gradingFlow.value
                ProColorStore.save(announce, commandCenterTab.copy(color = payload.copy(enabled = !payload.enabled)))
                return Unit
            }

            8 -> {
                val payload = receiver as ProCurvesSection
                val menuEntries = argument as Context
                val audience = ProColorStore.gradingFlow.value
                ProColorStore.save(menuEntries, audience.copy(curves = payload.copy(enabled = !payload.enabled)))
                return Unit
            }

            9 -> {
                val payload = receiver as ProMixerSection
                val uiEvent = argument as Context
                val applyUpdate = ProColorStore.gradingFlow.value
                ProColorStore.save(uiEvent, applyUpdate.copy(mixer = payload.copy(enabled = !payload.enabled, bands = payload.bands)))
                return Unit
            }

            10 -> {
                val payload = receiver as ProWheelSection
                val recoveryState = argument as Context
                val hydratedProfile = ProColorStore.gradingFlow.value
                ProColorStore.save(recoveryState, hydratedProfile.copy(colorGrading = payload.copy(enabled = !payload.enabled)))
                return Unit
            }

            11 -> {
                val payload = receiver as ProCalibrationSection
                val member = argument as Context
                val challenge = ProColorStore.gradingFlow.value
                ProColorStore.save(member, challenge.copy(calibration = payload.copy(enabled = !payload.enabled)))
                return Unit
            }

            12 -> {
                val payload = receiver as ProEffectsSection
                val dialogState = argument as Context
                val loadPatch = ProColorStore.gradingFlow.value
                ProColorStore.save(dialogState, loadPatch.copy(effects = payload.copy(enabled = !payload.enabled)))
                return Unit
            }

            13 -> {
                val payload = receiver as ProLightSection
                val checkoutStatus = argument as Context
                val entitlement = ProColorStore.gradingFlow.value
                ProColorStore.save(checkoutStatus, entitlement.copy(light = payload.copy(enabled = !payload.enabled)))
                return Unit
            }

            14 -> {
                val payload = receiver as CurveChannel
                val isCheckoutInProgress = argument as Context
                val shouldLoadDeferredAds = ProColorStore.gradingFlow.value
                // Resets only the given channel to the identity points; the other channels and
                // curve settings are kept from the current grading.
                val emotionValue = ProCurvesSection.identityPoints
                ProColorStore.save(isCheckoutInProgress, shouldLoadDeferredAds.copy(curves = shouldLoadDeferredAds.curves.withCurvePoints(payload, emotionValue)))
                return Unit
            }

            15 -> {
                val context = receiver as Context
                val mode = argument as EnhancementMode
                // The in-memory mode changes first; the preference write sits in runCatching, so a
                // failure there is swallowed and the flow keeps the new mode. Mode 0 is
                // Context.MODE_PRIVATE.
                EnhancementSettings.modeFlow.value = mode
                runCatching { context.applicationContext.getSharedPreferences("brariria_enhanced_output_v1", 0).edit().putString("mode", mode.key).apply() }
                return Unit
            }

            16 -> {
                // Passes the chosen PreviewStyle to the commit callback.
                val onSelect = argument as PreviewStyle
                val commit = receiver as (Any?) -> Any?
                commit.invoke(onSelect)
                return Unit
            }

            17 -> {
                val selectedIds = argument as MutableState<List<String>>
                val id = receiver as String
                selectedIds.value = F6.n_2.L(selectedIds.value, id)
                return Unit
            }

            18 -> {
                val showAddDeviceDialog = argument as MutableState<Boolean>
                val picker = receiver as ActivityResultLauncher<String>
                // Closes the dialog before opening the picker, which is asked for any image MIME
                // type.
                showAddDeviceDialog.value = false
                picker.launch("image/*")
                return Unit
            }

            19 -> {
                val viewModel = receiver as CaptureViewModel
                val preference = argument as AccountFlagKey?
                if (preference is AccountFlag) {
                    val data = preference
                    val accountState = viewModel.accountSource.value
                    if (!(accountState as UserDataUiState).isReadOnly) {
                        // The stored preference and the observed flow both get the same flag.
                        viewModel.prefs.edit().putBoolean("preferredReduceMotion", data.enabled).apply()
                        viewModel.reduceMotionPrefFlow.value = data.enabled
                    }

                } else if (preference is AccountValue) {
                    viewModel.requestReplay(ReduceMotionSync(viewModel, preference, null))
                }
                return Unit
            }

            20 -> {
                val vm = receiver as CaptureViewModel
                val repository = argument as AccountContextKey?
                if (repository is AccountContextValue) {
                    val dataList = repository
                    if (!(vm.accountSource.value as UserDataUiState).isReadOnly) {
                        val preference = dataList.value
                        // Only compact or comfortable are stored; any other string is dropped
                        // without a message.
                        if (listOf("compact", "comfortable").contains(preference)) {
                            val density = vm
                            density.prefs.edit().putString("preferredHudDensity", preference).apply()
                            density.hudDensityPref.value = preference
                        }

                    }
                } else if (repository is DeviceIdentifier) {
                    val dataList = repository
                    vm.requestReplay(HudDensitySync(vm, dataList, null))
                }
                return Unit
            }

            21 -> {
                val vm = receiver as CaptureViewModel
                val repository = argument as DeviceSetting?
                if (repository is DeviceValue) {
                    val dataList = repository
                    if (!(vm.accountSource.value as UserDataUiState).isReadOnly) {
                        val preference = dataList.value
                        // Only 12h, 24h or system are stored; other values are ignored silently.
                        if (listOf("12h", "24h", "system").contains(preference)) {
                            val density = vm
                            density.prefs.edit().putString("preferredTimeFormat", preference).apply()
                            density.timeFormatPref.value = preference
                        }

                    }
                } else if (repository is DeviceSettingSync) {
                    val dataList = repository
                    vm.requestReplay(TimeFormatSync(vm, dataList, null))
                }
                return Unit
            }

            22 -> {
                val file = receiver as SnapshotStateList<Any?>
                val value = argument as List<Any?>
                // Works as a select-all toggle: if file already holds as many items as value it is
                // emptied, otherwise it is replaced by all of value. Example: 3 of 3 selected
                // clears to 0, while 1 of 3 becomes all 3.
                if (file.size == value.size)
                    file.clear()
                else {
                    file.clear()
                    file.addAll(value)
                }
                return Unit
            }

            23 -> {
                val presetNameText = receiver as NamedPreset
                val activePreset = argument as MutableState<NamedPreset>
                // Makes the captured preset the active one.
                activePreset.value = presetNameText
                return Unit
            }

            24 -> {
                val filter = receiver as ItemInfo
                val dialogVisible = argument as MutableState<Boolean>
                // Returns a Boolean instead of Unit: true when the item's tier is exactly free or
                // the dialog is already visible.
                return filter.tier == "free" || dialogVisible.value || false
            }

            25 -> {
                val params = receiver as EffectState
                val enabledState = argument as MutableState<Boolean>
                // Sends the effect's intensity and asset id to the preview together with the
                // current enabled flag.
                val state = params.intensity
                val assetId = params.assetId
                val active = enabledState.value
                PreviewController.applyIntensity(state, assetId, active)
                return Unit
            }

            26 -> {
                val info = argument as BuiltInCameraInfo
                val capture = receiver as CaptureViewModel
                // Wraps the camera info as a BuiltIn source before starting capture.
                val entitlement = BuiltIn(info)
                capture.startCapture(entitlement)
                return Unit
            }

            27 -> {
                val vm = receiver as CaptureViewModel
                val activity = argument as Activity?
                vm.prefs.edit().remove("privacy_accepted").apply()
                vm.outputUri = null
                vm.handleCameraRetry(false)
                vm.accountDeletionState.value = false
                activity?.finish()
                return Unit
            }

            28 -> {
                // Calls the callback with false only while the view model is not initialized;
                // otherwise it does nothing.
                if (!(argument as CaptureViewModel).initialized) {
                    val setInitialized = receiver as (Any?) -> Any?
                    setInitialized.invoke(false)
                }
                return Unit
            }

            else -> {
                val state = argument as MutableState<*>
                // Combines the stored count with the receive phase into one key.
                val sizeBits = (state.value as Number).toLong() * 32
                val stateBits = (receiver as ReceiveState).phase.ordinal
                // Example: count 3 and phase ordinal 2 give 3 * 32 + 2 = 98. The phase can be
                // recovered as the key modulo 32 only while ordinals stay below 32 and the count
                // is not negative.
                return sizeBits + stateBits
            }
        }
    }
}
