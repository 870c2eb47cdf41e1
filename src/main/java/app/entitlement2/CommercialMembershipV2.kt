/*
 * Validates a commercial membership record against fixed lists of tiers, cohorts, feature ids and
 * look ids, and shares some of those lists with other code. isValid checks the top-level fields
 * first, then every grant in sources, and returns false at the first rule that fails. Any
 * exception thrown along the way, such as from a malformed timestamp, also becomes false. Quota
 * rules go through the private isQuotaValid extension and the Quotas type's own isValid. Every id
 * list goes through isValidIdList for its size, duplicate and byte-length limits.
 */
package app.entitlement2

import java.time.Instant
import java.util.regex.Pattern

/**
 * Construction performs no checks, so callers must call isValid before relying on these values;
 * equality compares all nine fields, with list contents.
 */
data class CommercialMembershipV2(
    val policy_id: String,
    val policy_revision: Int,
    val policy_sha256: String,
    val tier: String,
    val cohort: String,
    val features: ArrayList<String>,
    val quotas: Quotas,
    val look_ids: ArrayList<String>,
    val sources: ArrayList<Source>,
) {
    /**
     * Each check returns false from the runCatching block, not from the function, and
     * getOrDefault(false) turns any thrown exception, for example from Instant.parse, into false,
     * so the method never throws.
     */
    fun isValid(): Boolean = runCatching {
        if (policy_id != "brariria.membership.v2") return@runCatching false
        // The range is half-open: 1 until Int.MAX_VALUE admits 1 through 2147483646, so zero,
        // negatives and Int.MAX_VALUE itself fail.
        if (policy_revision !in 1 until Int.MAX_VALUE) return@runCatching false
        // matches() needs the whole string to fit, so exactly 64 lowercase hex characters pass,
        // and an uppercase digest fails; the pattern is compiled on every call.
        if (!Pattern.compile("[a-f0-9]{64}").matcher(policy_sha256).matches()) return@runCatching false
        // Tier and cohort are checked independently here, so all nine pairs pass this step; only
        // isQuotaValid ties them together, and only when linkIngressSources is set.
        if (tier !in Tiers || cohort !in Cohorts || !quotas.isValid || !quotas.isQuotaValid(tier, cohort)) return@runCatching false
        // Feature ids must be distinct members of AllFeatures, so the size bound of 67 already
        // follows from the membership check.
        if (!isValidIdList(AllFeatures.size, features) || !features.all(AllFeatures::contains)) return@runCatching false
        // 62 is the number of entries in allLookIds, so every known look may be listed once.
        if (!isValidIdList(62, look_ids) || !look_ids.all(allLookIds::contains)) return@runCatching false
        // Between 1 and 64 grants are allowed, and no two may share a grantId.
        if (sources.isEmpty() || sources.size >= 65 || sources.map { it.grantId }.toSet().size != sources.size) return@runCatching false
        // Each grant repeats the tier, cohort, quota, feature and look checks and adds byte limits
        // on the UTF-8 encoding: grantId 1 to 128, source 1 to 64, sourceId up to 128 and possibly
        // empty. A grant with validUntil needs it strictly after validFrom. A grant without
        // validUntil also needs a validFrom that parses. builtinLuts must equal the look count, so
        // a grant listing 10 looks needs builtinLuts of 10.
        sources.all { source ->
            source.tier in Tiers &&
                source.cohort in Cohorts &&
                source.grantId.isNotEmpty() &&
                source.grantId.toByteArray().size <= 128 &&
                source.source.isNotEmpty() &&
                source.source.toByteArray().size <= 64 &&
                source.sourceId.toByteArray().size <= 128 &&
                // Without an end date only free or legacy full pro grants are allowed.
                (source.validUntil?.let { Instant.parse(it) > Instant.parse(source.validFrom) }
                    ?: ((source.tier == "free" || source.cohort == "legacy_full_pro") && Instant.parse(source.validFrom) != null)) &&
                source.quotas.isValid &&
                source.quotas.isQuotaValid(source.tier, source.cohort) &&
                isValidIdList(AllFeatures.size, source.features) &&
                source.features.all(AllFeatures::contains) &&
                isValidIdList(62, source.lookIds) &&
                source.quotas.builtinLuts == source.lookIds.size &&
                source.lookIds.all(allLookIds::contains)
        }
    }.getOrDefault(false)

    /**
     * An id list passes when it has no more than size entries, no duplicates, and every entry is
     * non-empty and at most 128 UTF-8 bytes; 43 three-byte characters make 129 bytes and fail.
     */
    private fun isValidIdList(size: Int, values: List<String>): Boolean =
        values.size <= size &&
            values.toSet().size == values.size &&
            values.all { it.isNotEmpty() && it.toByteArray().size <= 128 }

    /**
     * Tiers, Cohorts and AllFeatures are private to validation; the look-id and basic feature sets
     * are visible to other code.
     */
    companion object {
        private val Tiers = setOf("free", "pro", "ultra")
        /**
         * legacy_full_pro is the only cohort that, with any tier, lets a grant omit validUntil.
         */
        private val Cohorts = setOf("v2", "legacy_free", "legacy_full_pro")
        /**
         * These are the 67 known feature ids, and their count is the size bound for both top-level
         * and per-grant feature lists.
         */
        private val AllFeatures = setOf(
            "capture.preview",
            "capture.reconnect",
            "capture.signal_validation",
            "capture.hardware_formats",
            "capture.fullscreen",
            "capture.mirror_rotation",
            "audio.passthrough",
            "audio.basic_controls",
            "capture.recording",
            "capture.screenshot",
            "capture.watermark_removal",
            "capture.unlimited_recording",
            "capture.instant_replay",
            "capture.silent_replay_mode",
            "capture.highlight_detection",
            "capture.gif_export",
            "image.basic_adjustment",
            "capture.image_adjustment",
            "capture.filter_presets",
            "capture.console_presets",
            "image.builtin_luts",
            "image.custom_lut",
            "image.lut_strength",
            "image.enhancement",
            "image.online_luts",
            "image.lut_favorites",
            "monitor.composition",
            "monitor.exposure_color",
            "studio.fixed_template_preview",
            "studio.input_quota",
            "studio.program_recording",
            "studio.rtmps_single_destination",
            "studio.concurrent_outputs",
            "studio.independent_audio_tracks",
            "studio.virtual_camera",
            "link.pairing",
            "link.security",
            "link.local_cast_basic",
            "link.receiver_quota",
            "link.ultra_1080p60",
            "link.sender_quota",
            "link.android_usb_control",
            "link.android_wireless_control",
            "link.apple_control",
            "link.relay",
            "link.internet_control",
            "link.account_invitation",
            "link.ingress_source_quota",
            "account.login_recovery",
            "account.entitlement_recovery",
            "account.profile",
            "account.appearance_preferences",
            "account.creation_sync",
            "account.workstation_quota",
            "support.basic_diagnostics",
            "support.extended_diagnostics",
            "support.standard_queue",
            "support.priority_queue",
            "support.remote_appointment",
            "account.team_audit",
            "support.hardware_service",
            "account.capture_activity",
            "account.switch_protection",
            "account.hud_preferences",
            "account.devices",
            "account.diagnostic_consent",
            "support.personal_tickets",
        )
        /**
         * Look ids are checked against this set at the top level and on every grant;
         * starterLookIds and allStarterLooks repeat its leading entries in the same order.
         */
        internal val allLookIds = setOf(
            "starter.game-clear",
            "game.dark-detail",
            "game.color-pop",
            "starter.live-clear",
            "live.skin-natural",
            "live.clean-bright",
            "commerce.beauty-glow",
            "commerce.skincare-clean",
            "commerce.apparel-true-color",
            "starter.natural",
            "creative.warm-cinema",
            "creative.rose-meadow",
            "creative.cyber-violet",
            "game.competitive",
            "game.neon-action",
            "game.open-world",
            "game.tactical-clarity",
            "game.racing-vivid",
            "game.sports-turf",
            "game.retro-crisp",
            "game.horror-visibility",
            "game.ice-arena",
            "game.desert-combat",
            "game.anime-fantasy",
            "game.platform-pop",
            "game.strategy-command",
            "live.dehaze",
            "live.beauty-soft",
            "live.product-white",
            "live.food-warm",
            "live.jewelry-clarity",
            "live.warm-host",
            "live.cool-studio",
            "live.male-grooming",
            "live.fair-skin-balance",
            "live.deep-skin-balance",
            "live.hair-sheen",
            "live.lowlight-face",
            "live.fitness-energy",
            "live.outdoor-host",
            "commerce.jewelry-sparkle",
            "commerce.tech-graphite",
            "commerce.food-appetite",
            "commerce.home-neutral",
            "commerce.ceramic-clean",
            "commerce.fresh-produce",
            "commerce.watch-metal",
            "commerce.pet-warm",
            "commerce.furniture-wood",
            "starter.low-light",
            "creative.night-glow",
            "creative.cool-cinema",
            "creative.film-fade",
            "creative.ember-world",
            "creative.moon-garden",
            "creative.prism-dream",
            "creative.acid-forest",
            "creative.aqua-gold",
            "creative.candy-infrared",
            "creative.crimson-ice",
            "creative.lavender-desert",
            "creative.emerald-noir",
        )

        // An ingress source quota that differs from the studio inputs must match the fixed value of its cohort and tier.
        private fun Quotas.isQuotaValid(tier: String, cohort: String): Boolean = linkIngressSources?.let {
            // For example, a v2 ultra membership with studioInputs 3 passes with
            // linkIngressSources 3 or 4 but not 2. Pairs missing from the table, such as
            // legacy_free with pro, pass only when the two quotas are equal.
            it == studioInputs || when (cohort to tier) {
                "legacy_free" to "free" -> it == 1
                "legacy_full_pro" to "pro" -> it == 1
                "v2" to "free" -> it == 1
                "v2" to "pro" -> it == 2
                "v2" to "ultra" -> it == 4
                else -> false
            }
        } ?: true

        /**
         * These 40 ids are all members of AllFeatures; isValid does not read this set.
         */
        val basicFeatures = setOf(
            "capture.preview",
            "capture.reconnect",
            "capture.signal_validation",
            "capture.hardware_formats",
            "capture.fullscreen",
            "capture.mirror_rotation",
            "audio.passthrough",
            "audio.basic_controls",
            "capture.recording",
            "capture.screenshot",
            "capture.unlimited_recording",
            "capture.console_presets",
            "image.builtin_luts",
            "image.lut_strength",
            "image.online_luts",
            "image.lut_favorites",
            "studio.fixed_template_preview",
            "studio.input_quota",
            "studio.program_recording",
            "studio.rtmps_single_destination",
            "link.pairing",
            "link.security",
            "link.local_cast_basic",
            "link.receiver_quota",
            "link.ingress_source_quota",
            "link.sender_quota",
            "account.login_recovery",
            "account.entitlement_recovery",
            "account.profile",
            "account.appearance_preferences",
            "account.workstation_quota",
            "support.basic_diagnostics",
            "support.standard_queue",
            "support.hardware_service",
            "account.capture_activity",
            "account.switch_protection",
            "account.hud_preferences",
            "account.devices",
            "account.diagnostic_consent",
            "support.personal_tickets",
        )

        /**
         * The first ten entries of allLookIds.
         */
        internal val starterLookIds = setOf(
            "starter.game-clear",
            "game.dark-detail",
            "game.color-pop",
            "starter.live-clear",
            "live.skin-natural",
            "live.clean-bright",
            "commerce.beauty-glow",
            "commerce.skincare-clean",
            "commerce.apparel-true-color",
            "starter.natural",
        )

        /**
         * The starter ten plus twenty more, giving 30 entries that match the first 30 of
         * allLookIds.
         */
        val allStarterLooks = starterLookIds + setOf(
            "creative.warm-cinema",
            "creative.rose-meadow",
            "creative.cyber-violet",
            "game.competitive",
            "game.neon-action",
            "game.open-world",
            "game.tactical-clarity",
            "game.racing-vivid",
            "game.sports-turf",
            "game.retro-crisp",
            "game.horror-visibility",
            "game.ice-arena",
            "game.desert-combat",
            "game.anime-fantasy",
            "game.platform-pop",
            "game.strategy-command",
            "live.dehaze",
            "live.beauty-soft",
            "live.product-white",
            "live.food-warm",
        )
    }
}
