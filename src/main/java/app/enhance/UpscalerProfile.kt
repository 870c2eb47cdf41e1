/*
 * Holds one set of enhancement settings as an immutable data class. Its defaults leave enhancement
 * disabled, with enabled false and preset OFF. isValid range-checks the float controls, caps the
 * clean layers and ties the enabled flag to the preset. isCompatibleWith compares only structural
 * choices, which include the two AA helpers' derived results, so profiles that differ only in
 * slider values count as compatible.
 */
package app.enhance

/**
 * Enhancement parameters; [isValid] checks each control value against its allowed range.
 */
data class UpscalerProfile(
    val enabled: Boolean = false,
    val preset: Preset = Preset.OFF,
    val resolutionMode: OutputTarget = OutputTarget.UPSCALE_2X,
    val dualPassMode: PassStrategy = PassStrategy.AUTO_CASCADE,
    val aaPlacement: SharpenStage = SharpenStage.OFF,
    val hdrMode: ToneMapMode = ToneMapMode.BYPASS,
    val cleanDenoise: Float = 0f,
    val cleanDeband: Float = 0f,
    val cleanFxaa: Boolean = false,
    val cleanLayers: List<CleanLayer> = emptyList(),
    val detailSharpness: Float = 0f,
    val detailAntiRinging: Float = 0.75f,
    val secondPassDetail: SecondPassDetailOverride = SecondPassDetailOverride(),
    val hudTextProtection: Float = 0.55f,
    val skinProtection: Float = 0.4f,
    val picture: PictureControl = PictureControl(),
    val frameGenMode: SmoothingMode = SmoothingMode.OFF,
    val exclusionZone: OverlayPosition = OverlayPosition.OFF,
    val showExclusionOutline: Boolean = false,
    val compareMode: CompareMode = CompareMode.OFF,
    val splitPosition: Float = 0.5f,
    val frameBudgetMs: Float = 11.5f
) {
    /**
     * Pre-SR AA is on whenever cleanFxaa is set, even if aaPlacement is OFF or POST_SR. For
     * example, cleanFxaa true with POST_SR makes both AA helpers return true.
     */
    fun usesPreSrAa() = cleanFxaa || aaPlacement == SharpenStage.PRE_SR || aaPlacement == SharpenStage.BOTH
    /**
     * This ignores cleanFxaa, so only POST_SR or BOTH makes it true.
     */
    fun usesPostSrAa() = aaPlacement == SharpenStage.POST_SR || aaPlacement == SharpenStage.BOTH

    /**
     * Most controls must lie in 0..1, but strengthMix may reach 2, while shadowLift, clarity and
     * vibrance span ±0.5 and hueShift spans ±0.25. At most three clean layers are allowed.
     * splitPosition must stay within 0.1..0.9, so 0.05 fails. The last clause rejects enabled true
     * with Preset.OFF, and also enabled false with any other preset.
     */
    val isValid: Boolean
        get() = cleanDenoise.isFinite() && cleanDenoise in 0f..1f &&
            cleanDeband.isFinite() && cleanDeband in 0f..1f &&
            cleanLayers.size <= 3 &&
            cleanLayers.all { it.denoise.isFinite() && it.denoise in 0f..1f && it.deband.isFinite() && it.deband in 0f..1f && it.weight.isFinite() && it.weight in 0f..1f } &&
            detailSharpness.isFinite() && detailSharpness in 0f..1f &&
            detailAntiRinging.isFinite() && detailAntiRinging in 0f..1f &&
            secondPassDetail.sharpness.isFinite() && secondPassDetail.sharpness in 0f..1f &&
            secondPassDetail.antiRinging.isFinite() && secondPassDetail.antiRinging in 0f..1f &&
            hudTextProtection.isFinite() && hudTextProtection in 0f..1f &&
            skinProtection.isFinite() && skinProtection in 0f..1f &&
            picture.autoAmount.isFinite() && picture.autoAmount in 0f..1f &&
            picture.strengthMix.isFinite() && picture.strengthMix in 0f..2f &&
            picture.shadowLift.isFinite() && picture.shadowLift in -0.5f..0.5f &&
            picture.highlightProtect.isFinite() && picture.highlightProtect in 0f..1f &&
            picture.clarity.isFinite() && picture.clarity in -0.5f..0.5f &&
            picture.vibrance.isFinite() && picture.vibrance in -0.5f..0.5f &&
            picture.chromaKeep.isFinite() && picture.chromaKeep in 0f..1f &&
            picture.hueShift.isFinite() && picture.hueShift in -0.25f..0.25f &&
            picture.neutralBalance.isFinite() && picture.neutralBalance in 0f..1f &&
            picture.lumaKeep.isFinite() && picture.lumaKeep in 0f..1f &&
            picture.localCompression.isFinite() && picture.localCompression in 0f..1f &&
            picture.temporalStability.isFinite() && picture.temporalStability in 0f..1f &&
            splitPosition.isFinite() && splitPosition in 0.1f..0.9f &&
            frameBudgetMs.isFinite() && frameBudgetMs in 1.0f..33.3f &&
            enabled == (preset != Preset.OFF)

    /** True when [other] has the same structural settings: pass modes, AA stages,
     *  second-pass toggle and clean layer count. */
    fun isCompatibleWith(other: UpscalerProfile): Boolean =
        enabled == other.enabled &&
            resolutionMode == other.resolutionMode &&
            dualPassMode == other.dualPassMode &&
            hdrMode == other.hdrMode &&
            frameGenMode == other.frameGenMode &&
            usesPreSrAa() == other.usesPreSrAa() &&
            usesPostSrAa() == other.usesPostSrAa() &&
            secondPassDetail.enabled == other.secondPassDetail.enabled &&
            cleanLayers.size == other.cleanLayers.size
}
