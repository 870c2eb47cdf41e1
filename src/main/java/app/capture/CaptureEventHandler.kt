/*
 * Reacts to values from several view-model flows, with the integer mode picking which branch of
 * emit interprets the value. Each branch casts the value to the type it expects, so wiring a
 * handler to the wrong flow fails at the cast. Mode 0 sends entitlement values to applySettings,
 * which trims capture, LUT, beauty, highlight, replay and adjustment state to what the access
 * grants and saves the changed choices to preferences. The other modes push thermal, orientation,
 * USB, device and fps updates into the camera manager, controllers and trackers.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.util.Log
import android.util.Size
import app.capture3.DeviceStrategy
import app.capture3.ThermalStatus
import app.common.saveBoolean
import app.director.DirectorState
import app.enhance.EnhancementController
import app.entitlement2.AdbControlType
import app.entitlement2.CommercialAccess
import app.lut.PortraitAdjustments
import app.lut.PreviewController
import app.lut.LutCatalog
import app.lutpack.BundledLuts
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import com.brariria.capturestudio.capture.FilterPreset
import com.brariria.capturestudio.capture.ImageAdjustment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Collector for the view model's observed flows; [mode] selects which flow's values are handled.
 */
class CaptureEventHandler(
    private val viewModel: CaptureViewModel,
    private val mode: Int,
) : FlowCollector<Any?> {

    /**
     * Builds a mode-0 handler, so each value is treated as CommercialAccess and goes to
     * applySettings.
     */
    constructor(viewModel: CaptureViewModel, captureScope: CoroutineScope) : this(viewModel, 0)

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> applySettings(value as CommercialAccess)
            1 -> {
                // The flag is true only when height exceeds width, e.g. 1080x1920 gives true and
                // 1080x1080 gives false; a null size leaves the flag unchanged.
                val size = value as Size?
                if (size != null) viewModel.cameraSizeFlow.value = size.height > size.width
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val thermal = value as Pair<ThermalStatus, Boolean>
                val status = thermal.first
                val isActive = thermal.second
                val isSeriousThermal = status == ThermalStatus.SERIOUS
                val isCriticalThermal = status == ThermalStatus.CRITICAL
                val cameraManager = viewModel.cameraManager
                // Throttling holds only while the pair's flag is true and the status is SERIOUS or
                // CRITICAL; any other status clears it.
                cameraManager.setThermalThrottled(isActive && (isSeriousThermal || isCriticalThermal))
                // Only CRITICAL escalates: with capture enabled, a battery warning is shown and
                // capture stops, whereas SERIOUS only throttles.
                if (isActive && isCriticalThermal && cameraManager.state.value.enabled) {
                    cameraManager.showWarning(R.string.cs_error_cs_error_battery_critical)
                    cameraManager.stopCapture(false, false)
                }
            }
            3 -> {
                // Only false releases the camera manager; true is ignored.
                if (!(value as Boolean)) {
                    viewModel.cameraManager.release(false)
                }
            }
            4 -> {
                val state = value as DirectorState
                viewModel.cameraController.setActiveManager(if (state.enabled) viewModel.cameraManager else null)
            }
            5 -> {
                // Any non-null string shows the same fixed disconnection message; the string's
                // content is not displayed.
                if ((value as String?) != null) {
                    viewModel.showError(viewModel.getString(R.string.cs_error_cs_error_service_disconnected))
                }
            }
            6 -> {
                viewModel.deviceRegistry.update(value as CaptureDeviceInfo?)
            }
            7 -> {
                val deviceId = value as String
                // USB state is refreshed for every id, even an empty one; permission is delegated
                // only for a non-empty id with the UVC engine configured.
                viewModel.refreshUsbState()
                if (deviceId.isNotEmpty() && viewModel.cameraController.config.useUvcEngine) {
                    viewModel.uvcController.permissionDelegated = true
                    Log.i("CaptureViewModel", "\u2605 UVC engine active, USB permission delegated to AUSBC")
                }
            }
            8 -> {
                val strategy = value as DeviceStrategy?
                if (strategy != null) {
                    val maxFps = strategy.maxFps
                    Log.i("CaptureViewModel", "[ChipStrategy] codec=${strategy.preferredCodec} maxFps=$maxFps nv12=${strategy.supportsNv12Direct} 120fps=${strategy.supports120fps}")
                    // The engine manager only logs the chip's max fps.
                    Log.i("CaptureEngineManager", "setChipMaxFps: $maxFps")
                    val warning = strategy.qualityWarning
                    if (warning != null) {
                        // The UI call runs on Dispatchers.Main whatever dispatcher is collecting.
                        withContext(Dispatchers.Main) {
                            viewModel.showError(warning)
                        }
                    }
                }
            }
            9 -> {
                val access = value as CommercialAccess
                val portraitAllowed = access.hasFeature(AdbControlType.PORTRAIT_BEAUTY)
                val listener = CaptureCallback(viewModel, 18)
                val callback = CaptureResultCallback(2)
                EnhancementController.listener = listener
                EnhancementController.portraitAllowed = portraitAllowed
                EnhancementController.portraitAllowedState.value = portraitAllowed
                // Revoking portrait beauty while it is active turns it off and clears
                // restorePending, so this path will not restore it later; a grant re-enables
                // beauty only when it is off and a restore is pending, clearing the flag so the
                // restore happens once.
                if (!portraitAllowed && EnhancementController.status.active) {
                    EnhancementController.restorePending = false
                    EnhancementController.setBeautyEnabled(false, callback)
                } else if (portraitAllowed && !EnhancementController.status.active && EnhancementController.restorePending) {
                    EnhancementController.restorePending = false
                    EnhancementController.setBeautyEnabled(true, callback)
                }
            }
            10 -> {
                // An empty list does nothing; otherwise the renderer's current surface, if any, is
                // reattached.
                if ((value as List<*>).isNotEmpty()) {
                    val surface = viewModel.cameraController.previewRenderer.currentSurface()
                    if (surface != null) {
                        viewModel.attachSurface(surface, false)
                    }
                }
            }
            else -> {
                val fps = (value as Number).toInt()
                val tracker = viewModel.fpsTracker
                val uvcActive = viewModel.isUvcActive()
                val targetFps = fps.toDouble()
                // uvcMode is set for every value, but only a positive rate replaces the target, so
                // 0 or -1 keeps the previous one; fractional rates are truncated first, e.g. 29.97
                // becomes 29.
                tracker.uvcMode = uvcActive
                if (!targetFps.isInfinite() && !targetFps.isNaN() && targetFps > 0.0) {
                    tracker.targetFps = targetFps
                }
            }
        }
    }

    /**
     * Steps run in a fixed order: tier selection, item limit, LUT and beauty state, highlights,
     * recording mode, replay, then image adjustments. Most disabling steps act only when the
     * feature is currently on.
     */
    private suspend fun applySettings(access: CommercialAccess) {
        val cameraManager = viewModel.cameraManager
        cameraManager.selectItemById(access.tier.id)

        val itemLimit = access.limits.maxItems
        // A limit outside 1..12 throws IllegalArgumentException here, after the tier is selected
        // but before any other setting changes.
        require(itemLimit in 1..12)
        if (cameraManager.state.value.itemCount != itemLimit) {
            // The count is replaced with a copy under stateLock, and only when it differs.
            synchronized(cameraManager.stateLock) {
                val mutableState = cameraManager.mutableState
                mutableState.value = mutableState.value.copy(itemCount = itemLimit)
            }
        }

        if (access.lutUnlocked) {
            // A null allowlist counts as empty, so any active LUT with an id is then cleared.
            val allowedLuts = access.allowedLuts ?: emptySet()
            val hasCustomLut = access.hasFeature(AdbControlType.CUSTOM_LUT)
            if (!access.hasFeature(AdbControlType.PORTRAIT_BEAUTY)) {
                val uiState = PreviewController.uiState
                val strength = uiState.value.beautyStrength
                // Beauty is reset when the strength is unknown, non-zero, or portrait adjustments
                // differ from defaults; the revision bump precedes refreshPreview.
                if (strength == null || strength != 0f || uiState.value.portraitAdjustments != PortraitAdjustments()) {
                    PreviewController.revision++
                    uiState.value = uiState.value.copy(
                        beautyStrength = 0f,
                        beautyEnabled = false,
                        portraitAdjustments = PortraitAdjustments(),
                    )
                    PreviewController.refreshPreview()
                }
            }
            if (PreviewController.activeLut != null) {
                val activeId = PreviewController.activeLutId
                // An active LUT with an id survives only if that id is allowed; one without an id
                // survives only with the CUSTOM_LUT feature.
                if (if (activeId != null) activeId !in allowedLuts else !hasCustomLut) {
                    PreviewController.clearLut()
                }
            }
        } else if (!access.hasFeature(AdbControlType.PAID_LUT)) {
            // Without unlock or PAID_LUT, only LUTs tiered "free" stay usable: built-in and
            // bundled ones plus free online entries. With PAID_LUT but no unlock, no LUT or beauty
            // state is touched.
            val freeBuiltIn = (LutCatalog.builtIn + BundledLuts.items)
                .filter { it.tier == "free" }
                .map { it.id }
                .toSet()
            val freeOnline = PreviewController.state.value.availableLuts
                .filter { it.tier == "free" }
                .map { it.id }
            val allowedLuts = freeBuiltIn + freeOnline
            PreviewController.catalogRevision++
            PreviewController.revision++
            val uiState = PreviewController.uiState
            uiState.value = uiState.value.copy(
                compareMode = false,
                beautyStrength = 0f,
                beautyEnabled = false,
                portraitAdjustments = PortraitAdjustments(),
            )
            // A null activeLutId is never in the set, so an active LUT without an id is always
            // cleared here; otherwise the preview is refreshed, and reset if not active.
            if (PreviewController.activeLut != null && PreviewController.activeLutId !in allowedLuts) {
                PreviewController.clearLut()
            } else {
                PreviewController.refreshPreview()
                if (!uiState.value.isPreviewActive) {
                    PreviewController.resetPreview()
                }
            }
        }

        if (!access.hasFeature(AdbControlType.HIGHLIGHTS) && viewModel.highlightController.enabled.value) {
            viewModel.highlightController.setHighlightsEnabled(false)
            saveBoolean(viewModel.prefs, "isHighlightEnabled", false)
        }

        if (!access.hasFeature(AdbControlType.SILENT_REPLAY) && viewModel.histogramState.value == RecordingMode.SILENT_REPLAY) {
            // Falls back to full recording and stores 0 as its recordingMode preference.
            viewModel.histogramState.value = RecordingMode.FULL_RECORDING
            viewModel.prefs.edit().putInt("recordingMode", 0).apply()
        }

        if (!access.hasFeature(AdbControlType.REPLAY) && viewModel.replayController.enabled.value) {
            // stopReplay runs on the IO dispatcher; the preference is saved after it returns.
            withContext(Dispatchers.IO) {
                viewModel.replayController.stopReplay()
            }
            saveBoolean(viewModel.prefs, "isReplayEnabled", false)
        }

        val hasPremium = access.hasFeature(AdbControlType.BASIC_ADJUSTMENT)
        val hasPreset = access.hasFeature(AdbControlType.FILTER_PRESETS)

        // An unknown stored name or any exception while reading falls back to STANDARD.
        val savedPreset = try {
            val name = viewModel.prefs.getString("filterPreset", FilterPreset.STANDARD.name)
            FilterPreset.ALL.find { it.name == name } ?: FilterPreset.STANDARD
        } catch (e: Throwable) {
            FilterPreset.STANDARD
        }

        // Load actual saved adjustments from preferences
        val saved = ImageAdjustment(
            brightness = viewModel.prefs.getFloat("adj_brightness", 0f),
            contrast = viewModel.prefs.getFloat("adj_contrast", 1f),
            saturation = viewModel.prefs.getFloat("adj_saturation", 1f),
        )

        // BASIC_ADJUSTMENT wins over FILTER_PRESETS: with it, saved values (defaults brightness 0,
        // contrast 1, saturation 1) are kept; with presets only, the saved preset's values apply;
        // with neither, STANDARD's.
        val finalAdjustment = if (hasPremium) {
            // Premium users keep their actual adjustments
            saved
        } else if (hasPreset) {
            // Preset access without adjustment access: use the saved preset's values
            savedPreset.let { ImageAdjustment(it.brightness, it.contrast, it.saturation) }
        } else {
            // No preset access: use STANDARD
            FilterPreset.STANDARD.let { ImageAdjustment(it.brightness, it.contrast, it.saturation) }
        }

        if (viewModel.getImageAdjustment() != finalAdjustment) {
            // Only apply and save when the adjustment actually changes
            viewModel.applyAdjustment(finalAdjustment)
            viewModel.saveAdjustments(false)
        }
    }

}
