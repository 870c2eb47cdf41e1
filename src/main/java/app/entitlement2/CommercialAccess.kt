/*
 * Answers entitlement questions for one account snapshot: which features and looks it may use, and
 * which tier an upgrade would need. Feature checks rest on allowedFeatures. Required tiers come
 * from the published policy bitmask in FeatureCatalog, with fixed enum positions as the fallback.
 * usesV2 switches these decisions between the v2 membership rules and the legacy ones.
 */
package app.entitlement2

class CommercialAccess(
    val tier: Tier,
    val hardware: RecognitionState,
    val directorWindows: DirectorWindowAllowance,
    val directorScenes: DirectorSceneAllowance,
    val allowedFeatures: Set<AdbControlType>,
    val verifiedLookIds: Set<String>?,
    val sources: List<Source>,
    val policyRevision: Int?,
    val policySHA: String?,
    val linkReceivers: Int,
    val linkIngressSources: Int,
    val usesV2: Boolean,
) {
    fun hasFeature(feature: AdbControlType): Boolean =
        feature in allowedFeatures

    /**
     * Under v2 a look needs both PAID_LUT and an id in verifiedLookIds, so a null set denies every
     * look; legacyFullScope only matters outside v2.
     */
    fun canUseLook(
        id: String,
        legacyFullScope: Boolean,
    ): Boolean = when {
        usesV2 -> hasFeature(AdbControlType.PAID_LUT) &&
            id in (verifiedLookIds ?: emptySet<String>())
        legacyFullScope -> true
        else -> hasFeature(AdbControlType.PAID_LUT)
    }

    /**
     * Returns null when no tier is required, when the feature is already allowed, or when under v2
     * the current tier already reaches the required one by enum order.
     */
    fun upgradeTierFor(feature: AdbControlType): Tier? =
        requiredTierFor(feature)?.takeUnless {
            hasFeature(feature) || (usesV2 && tier >= it)
        }

    fun requiredTierFor(feature: AdbControlType): Tier? {
        // Legacy accounts get no upgrade tier for studio features.
        if (!usesV2 && feature in StudioEntitlementSets.studioFeatures) return null
        val quota = FeatureCatalog.quotaFor(
            FeatureCatalog.publishedPolicy,
            feature.featureId
        )
        if (quota != null) {
            // The quota is read as a bitmask with one bit per Tier ordinal, and the first tier in
            // tierOrder whose bit is set wins; FREE maps to null. For example, if only bits 1 and
            // 2 are set, the result is whichever tier with ordinal 1 or 2 comes first in
            // tierOrder.
            return FeatureCatalog.tierOrder.firstOrNull { tier ->
                quota and (1 shl tier.ordinal) != 0
            }?.takeIf { it != Tier.FREE }
        }
        // Built-in fallback keyed by the feature's declaration position
        return when (feature.ordinal) {
            // Reordering AdbControlType changes which features these positions match.
            5, 11, 17, 18 -> Tier.ULTRA
            9, 10, 19, 20 -> null
            else -> Tier.PRO
        }
    }

    fun tierForLook(lookId: String): Tier? =
        if (!usesV2) {
            this.requiredTierFor(AdbControlType.PAID_LUT)
        } else {
            // Branch order matters: starter ids are checked before the wider sets, so a look in
            // several sets gets the lowest tier, and unknown ids need no tier.
            when (lookId) {
                in CommercialMembershipV2.starterLookIds -> null
                in CommercialMembershipV2.allStarterLooks -> Tier.PRO
                in CommercialMembershipV2.allLookIds -> Tier.ULTRA
                else -> null
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommercialAccess) return false
        return tier == other.tier && hardware == other.hardware &&
            directorWindows == other.directorWindows && directorScenes == other.directorScenes &&
            allowedFeatures == other.allowedFeatures && verifiedLookIds == other.verifiedLookIds &&
            sources == other.sources && policyRevision == other.policyRevision &&
            policySHA == other.policySHA && linkReceivers == other.linkReceivers &&
            linkIngressSources == other.linkIngressSources && usesV2 == other.usesV2
    }

    override fun hashCode(): Int {
        var result = tier.hashCode()
        result = 31 * result + hardware.hashCode()
        result = 31 * result + directorWindows.hashCode()
        result = 31 * result + directorScenes.hashCode()
        result = 31 * result + allowedFeatures.hashCode()
        result = 31 * result + (verifiedLookIds?.hashCode() ?: 0)
        result = 31 * result + sources.hashCode()
        // Legacy full scope is always off
        result = 31 * result + false.hashCode()
        result = 31 * result + (policyRevision?.hashCode() ?: 0)
        result = 31 * result + (policySHA?.hashCode() ?: 0)
        result = 31 * result + linkReceivers.hashCode()
        result = 31 * result + linkIngressSources.hashCode()
        result = 31 * result + usesV2.hashCode()
        return result
    }

    override fun toString(): String =
        "CommercialAccess(tier=$tier, hardware=$hardware, directorWindows=$directorWindows, " +
            "directorScenes=$directorScenes, allowedFeatures=$allowedFeatures, verifiedLookIds=$verifiedLookIds, " +
            "sources=$sources, legacyFullScope=false, policyRevision=$policyRevision, policySHA=$policySHA, " +
            "linkReceivers=$linkReceivers, linkIngressSources=$linkIngressSources, usesV2=$usesV2)"
}
