package app.enhance

import android.view.TextureView
import org.json.JSONObject

object EnhancerUtils {
    /**
     * Reads a profile in the form PresetStore.savePresets writes ("v" 1). A saved preset is a
     * user profile, so it comes back enabled as CUSTOM. Unknown versions, enum names or values
     * out of range give null.
     */
    fun parseProfile(item: JSONObject): UpscalerProfile? = runCatching {
        if (item.getInt("v") != 1) return null
        val layers = item.getJSONArray("cleanLayers")
        val secondPass = item.getJSONObject("secondPass")
        val picture = item.getJSONObject("picture")
        UpscalerProfile(
            enabled = true,
            preset = Preset.CUSTOM,
            resolutionMode = OutputTarget.valueOf(item.getString("resolutionMode")),
            dualPassMode = PassStrategy.valueOf(item.getString("dualPassMode")),
            aaPlacement = SharpenStage.valueOf(item.getString("aaPlacement")),
            hdrMode = ToneMapMode.valueOf(item.getString("hdrMode")),
            cleanDenoise = item.getDouble("cleanDenoise").toFloat(),
            cleanDeband = item.getDouble("cleanDeband").toFloat(),
            cleanFxaa = item.getBoolean("cleanFxaa"),
            cleanLayers = (0 until layers.length()).map { index ->
                val layer = layers.getJSONObject(index)
                CleanLayer(
                    layer.getDouble("denoise").toFloat(),
                    layer.getDouble("deband").toFloat(),
                    layer.getDouble("weight").toFloat(),
                )
            },
            detailSharpness = item.getDouble("detailSharpness").toFloat(),
            detailAntiRinging = item.getDouble("detailAntiRinging").toFloat(),
            secondPassDetail = SecondPassDetailOverride(
                secondPass.getDouble("sharpness").toFloat(),
                secondPass.getDouble("antiRinging").toFloat(),
                secondPass.getBoolean("enabled"),
            ),
            hudTextProtection = item.getDouble("hudTextProtection").toFloat(),
            skinProtection = item.getDouble("skinProtection").toFloat(),
            picture = PictureControl(
                enabled = picture.getBoolean("enabled"),
                automatic = picture.getBoolean("automatic"),
                autoAmount = picture.getDouble("autoAmount").toFloat(),
                strengthMix = picture.getDouble("strengthMix").toFloat(),
                shadowLift = picture.getDouble("shadowLift").toFloat(),
                highlightProtect = picture.getDouble("highlightProtect").toFloat(),
                clarity = picture.getDouble("clarity").toFloat(),
                vibrance = picture.getDouble("vibrance").toFloat(),
                chromaKeep = picture.getDouble("chromaKeep").toFloat(),
                hueShift = picture.getDouble("hueShift").toFloat(),
                neutralBalance = picture.getDouble("neutralBalance").toFloat(),
                lumaKeep = picture.getDouble("lumaKeep").toFloat(),
                localCompression = picture.getDouble("localCompression").toFloat(),
                temporalStability = picture.getDouble("temporalStability").toFloat(),
            ),
            frameGenMode = SmoothingMode.valueOf(item.getString("frameGenMode")),
            exclusionZone = OverlayPosition.valueOf(item.getString("exclusionZone")),
            frameBudgetMs = item.getDouble("frameBudgetMs").toFloat(),
        ).takeIf { it.isValid }
    }.getOrNull()
    /**
     * The profile a preset starts from. OFF is the default (disabled) profile; CUSTOM starts from
     * the CONSOLE_CRISP values. Every result passes isValid.
     */
    fun createPresetProfile(preset: Preset): UpscalerProfile = when (preset) {
        Preset.OFF -> UpscalerProfile()
        // Native resolution, one pass, light sharpening: the cheapest chain for the frame budget.
        Preset.LOW_LATENCY -> UpscalerProfile(
            enabled = true,
            preset = preset,
            resolutionMode = OutputTarget.NATIVE_1X,
            dualPassMode = PassStrategy.SINGLE_PASS,
            detailSharpness = 0.25f,
            frameBudgetMs = 8f,
        )
        // Eclipse and Noir add the automatic picture control, which PictureControl.applyPreset
        // tunes per preset.
        Preset.Eclipse, Preset.Noir -> UpscalerProfile(
            enabled = true,
            preset = preset,
            resolutionMode = OutputTarget.AUTO_VIEWPORT,
            cleanDenoise = 0.15f,
            cleanDeband = 0.2f,
            detailSharpness = 0.3f,
            picture = PictureControl(enabled = true),
        )
        Preset.CONSOLE_CRISP, Preset.CUSTOM -> UpscalerProfile(
            enabled = true,
            preset = preset,
            resolutionMode = OutputTarget.AUTO_VIEWPORT,
            cleanDenoise = 0.15f,
            cleanDeband = 0.2f,
            detailSharpness = 0.4f,
        )
    }

    /** True while the view's frames go through a GLES3 bridge rather than a RenderEffect. */
    fun isViewEnhancing(view: TextureView): Boolean = DeviceBridge.registry.containsKey(view)

    /** Drops the view's bridge when its surface goes away. */
    fun releaseView(view: TextureView) {
        DeviceBridge.registry.remove(view)
    }

    /** Sizes the input of the view's GLES3 bridge to [width] x [height], on the bridge's render thread. */
    fun updateViewSize(view: TextureView, width: Int, height: Int) {
        val record = DeviceRecord.instances[view] ?: return
        val bridge = DeviceBridge.registry[view] ?: return
        bridge.handler.post { record.resizeInput(width, height) }
    }

    /** Hands the applied profile to every bridge again, so each renders with the current state. */
    fun refreshAll() {
        val profile = EnhancementController.currentProfile
        for (bridge in DeviceBridge.registry.values.toList()) {
            bridge.handler.post { bridge.profileChanged(profile) }
        }
    }
}
