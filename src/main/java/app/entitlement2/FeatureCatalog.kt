/*
 * Built-in membership tables keyed by feature IDs such as "studio.input_quota", plus an optional
 * published policy that overrides them in minUpgradeTier and quotaFor. isImplemented checks a
 * feature map against a platform and an optional unlock set.
 */
package app.entitlement2

internal object FeatureCatalog {
    val tierOrder = Tier.entries

    /**
     * Only active_workstations passes the two extra true flags, and scenes points at
     * policy.features.quota rather than its own key.
     */
    val quotaDefinitions =
        listOf(
            QuotaDefinition("studio_inputs", "studio.input_quota", "studio_inputs"),
            QuotaDefinition("scenes", "studio.fixed_template_preview", "policy.features.quota"),
            QuotaDefinition("active_workstations", "account.workstation_quota", "active_workstations", true, true),
            QuotaDefinition("link_receivers", "link.receiver_quota", "link_receivers"),
            QuotaDefinition("builtin_luts", "image.builtin_luts", "builtin_luts"),
        )

    /**
     * The androidControl entry names phoneControl as its second argument and repeats two of its
     * three IDs, so one ID can sit in more than one group.
     */
    val featureGroups =
        listOf(
            Chip("record", null, listOf("capture.recording", "capture.screenshot")),
            Chip("live", null, listOf("studio.rtmps_single_destination", "studio.program_recording")),
            Chip("clean", null, listOf("capture.watermark_removal")),
            Chip("replay", null, listOf("capture.instant_replay", "capture.highlight_detection", "capture.gif_export")),
            Chip("tracks", null, listOf("studio.independent_audio_tracks")),
            Chip("virtualCamera", null, listOf("studio.virtual_camera")),
            Chip("consolePresets", null, listOf("capture.console_presets")),
            Chip("adjust", null, listOf("image.basic_adjustment", "monitor.composition")),
            Chip("filters", null, listOf("capture.filter_presets")),
            Chip("hdCast", null, listOf("link.ultra_1080p60")),
            Chip("customLut", null, listOf("image.custom_lut")),
            Chip("enhance", null, listOf("image.enhancement", "monitor.exposure_color")),
            Chip("phoneControl", null, listOf("link.android_usb_control", "link.android_wireless_control", "link.apple_control")),
            Chip(
                "androidControl",
                "phoneControl",
                listOf("link.android_usb_control", "link.android_wireless_control"),
            ),
        )

    val gatedFeatures =
        setOf(
            "studio.input_quota", "studio.fixed_template_preview", "link.receiver_quota", "image.builtin_luts",
            "capture.recording", "capture.screenshot", "studio.rtmps_single_destination", "studio.program_recording",
            "capture.watermark_removal", "capture.instant_replay", "capture.highlight_detection", "capture.gif_export",
            "capture.console_presets", "image.basic_adjustment", "monitor.composition", "capture.filter_presets",
            "link.ultra_1080p60", "image.custom_lut", "image.enhancement", "monitor.exposure_color",
        )

    /**
     * Each quota lists three values, and the features map sends each tier to group keys from
     * featureGroups.
     */
    val tierQuotas =
        Projection(
            quotas =
                listOf(
                    Quota("studio_inputs", listOf(2f, 4f, 8f)),
                    Quota("builtin_luts", listOf(10f, 30f, 62f)),
                ),
            features =
                mapOf(
                    Tier.FREE to listOf("record", "live", "consolePresets"),
                    Tier.PRO to listOf("clean", "replay", "adjust", "filters", "hdCast", "enhance"),
                    Tier.ULTRA to listOf("customLut"),
                ),
        )

    /**
     * Fallback for quotaFor when no published feature has the ID; an ID missing here too makes
     * quotaFor return null.
     */
    val defaultLimits =
        mapOf(
            "image.basic_adjustment" to 6,
            "capture.instant_replay" to 6,
            "capture.silent_replay_mode" to 6,
            "capture.highlight_detection" to 6,
            "capture.gif_export" to 6,
            "capture.image_adjustment" to 4,
            "capture.filter_presets" to 6,
            "capture.console_presets" to 7,
            "capture.watermark_removal" to 6,
            "image.builtin_luts" to 7,
            "image.online_luts" to 7,
            "image.custom_lut" to 4,
            "image.enhancement" to 6,
            "monitor.composition" to 6,
            "monitor.exposure_color" to 6,
            "link.ultra_1080p60" to 6,
            "link.android_usb_control" to 4,
            "link.android_wireless_control" to 4,
            "studio.program_recording" to 7,
            "studio.rtmps_single_destination" to 7,
            "studio.input_quota" to 7,
            "link.receiver_quota" to 7,
            "studio.fixed_template_preview" to 7,
        )

    /**
     * Three entries each, indexed by Tier ordinal in minUpgradeTier.
     */
    val tierLimits =
        mapOf(
            "studio.input_quota" to listOf(2, 4, 8),
            "link.receiver_quota" to listOf(1, 2, 4),
        )

    val pendingFeatures =
        setOf(
            "capture.image_adjustment", "image.online_luts",
            "link.android_usb_control", "link.android_wireless_control",
        )

    /**
     * Volatile so a policy set on one thread is seen by readers on others; null leaves only the
     * built-in tables in use.
     */
    @Volatile
    var publishedPolicy: PublishedMembershipPolicy? = null

    /**
     * True only when the feature's availability for platform is exactly "implemented"; an unknown
     * ID or platform fails, and a null unlocked set skips the unlock check.
     */
    fun isImplemented(
        features: LinkedHashMap<String, Feature>,
        platform: String,
        unlocked: Set<String>?,
        featureID: String,
    ): Boolean {
        if (features[featureID]?.availability?.get(platform) != "implemented") return false
        return unlocked == null || featureID in unlocked
    }

    /**
     * Returns the first later tier whose quota exceeds the current one, or null. With the built-in
     * [2, 4, 8] for studio.input_quota, FREE yields PRO because 4 > 2, and ULTRA yields null. A
     * published list whose size is not 3 is skipped.
     */
    fun minUpgradeTier(featureID: String, current: Tier): Tier? {
        // Published per-tier quotas win when complete; otherwise fall back to the built-in table.
        val quotas = publishedPolicy?.features?.firstOrNull { it.id == featureID }?.quota
            .takeIf { it != null && it.size == 3 } ?: tierLimits[featureID] ?: return null
        return tierOrder.firstOrNull { it.ordinal > current.ordinal && quotas[it.ordinal] > quotas[current.ordinal] }
    }

    /**
     * A published feature with the ID returns its tierBits; only a null policy or a missing ID
     * falls back to defaultLimits.
     */
    fun quotaFor(policy: PublishedMembershipPolicy?, featureID: String): Int? =
        policy?.features?.firstOrNull { it.id == featureID }?.tierBits ?: defaultLimits[featureID]
}
