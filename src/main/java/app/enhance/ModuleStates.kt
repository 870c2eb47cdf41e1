package app.enhance

/** Default profile, created on first use. */
val defaultProfile: Lazy<UpscalerProfile> = lazy { UpscalerProfile() }

/** Which panel modules the profile currently enables. */
fun UpscalerProfile.toModuleFlags(): EnhancementModuleSwitches = EnhancementModuleSwitches(
  /* frameGen = */ frameGenMode != SmoothingMode.OFF, /* superResolution = */ resolutionMode != OutputTarget.NATIVE_1X,
  /* clean = */ cleanDenoise > 1e-4f || cleanDeband > 1e-4f ||
    cleanLayers.any { it.isActive() } ||
    usesPreSrAa() || usesPostSrAa(),
  /* detail = */ detailSharpness > 1e-4f || secondPassDetail.isEffective(),
  /* hdr = */ hdrMode != ToneMapMode.BYPASS,
  /* picture = */ picture.enabled,
  /* exclusion = */ exclusionZone != OverlayPosition.OFF)

/** Turns [module] on with a starting value when the profile leaves it off. */
fun UpscalerProfile.applyModuleOverride(module: String): UpscalerProfile {
  // Shared lazily built instance; only read here.
  val defaults = defaultProfile.value
  // Each branch returns the profile unchanged when the module already counts as on, by the same
  // tests as toModuleFlags; unknown names also return it unchanged.
  return when (module) {
    "frameGen" -> if (frameGenMode == SmoothingMode.OFF) copy(frameGenMode = SmoothingMode.SMOOTH_30_TO_60) else this
    "clean" -> if (cleanDenoise > 1e-4f || cleanDeband > 1e-4f || cleanLayers.any { it.isActive() } ||
      usesPreSrAa() || usesPostSrAa()) this else
      copy(cleanDenoise = defaults.cleanDenoise, cleanDeband = defaults.cleanDeband, cleanLayers = emptyList())
    "superResolution" -> if (resolutionMode == OutputTarget.NATIVE_1X)
      // The old layers are all disabled at this point, so clearing them loses no active layer.
      copy(resolutionMode = OutputTarget.AUTO_VIEWPORT) else this
    "detail" -> if (detailSharpness > 1e-4f || secondPassDetail.isEffective()) this else {
      // Only sharpness is seeded; secondPassDetail stays as it was.
      copy(detailSharpness = defaults.detailSharpness)
    }
    "hdr" -> if (hdrMode == ToneMapMode.BYPASS) copy(hdrMode = ToneMapMode.TONE_MAP_PROXY) else this
    "picture" -> if (picture.enabled) this else {
      // Automatic adjustment with no amount set starts at half strength.
      val picture = picture
      val warm = if (picture.automatic && picture.autoAmount <= 1e-4f)
        // Always re-enables picture, keeping every other setting.
        picture.copy(enabled = true, autoAmount = 0.5f) else picture.copy(enabled = true)
      copy(picture = warm)
    }
    "exclusion" -> if (exclusionZone == OverlayPosition.OFF)
      // Exclusion starts on the bottom-left minimap corner.
      copy(exclusionZone = OverlayPosition.BOTTOM_LEFT_MINIMAP) else this
    else -> this
  }
}

/** The module switches a panel state map describes; a missing key is off. */
fun Map<String, Boolean>.toFeatureFlags(): EnhancementModuleSwitches = EnhancementModuleSwitches(
  this["frameGen"] == true, this["superResolution"] == true, this["clean"] == true, this["detail"] == true,
  this["hdr"] == true, this["picture"] == true, this["exclusion"] == true)
