/*
 * Fetches the membership policy envelope through the store account API, checks it field by field
 * and returns a PublishedMembershipPolicy built from its features. The envelope's revision and
 * digest must agree with the nested policy. Each tier's quotas are then range-checked and gathered
 * per quota key in tierNames order. That table is filled before the features are parsed, because
 * each quota feature must carry exactly the per-tier list gathered for its key. Any failed check
 * throws IllegalArgumentException from require, so a caller gets either a fully checked policy or
 * an exception.
 */
package app.entitlement2

import app.ui3.JsonValues
import com.brariria.capturestudio.entitlement.StoreAccountApi
import java.security.MessageDigest
import java.util.regex.Pattern

internal class MembershipPolicyLoader(
    private val repository: StoreAccountApi,
) {
    /**
     * Each call fetches again, and nothing is cached between calls.
     */
    suspend operator fun invoke(): PublishedMembershipPolicy {
        val envelope = repository.fetchMembership(
            "membership-policy-v2",
            1024 * 256,
        )
        require(JsonValues.intOf(envelope.get("schema_version")) == 2)
        val revision = JsonValues.intOf(envelope.get("revision"))
        val sha256 = envelope.getString("sha256")
        val policy = envelope.getJSONObject("policy")
        // The envelope and the inner policy must both declare schema version 2, and the policy
        // must repeat the envelope's revision, which must be positive.
        require(revision > 0)
        require(JsonValues.intOf(policy.get("schema_version")) == 2)
        require(JsonValues.intOf(policy.get("revision")) == revision)
        require(policy.getString("policy_id") == "brariria.membership.v2")
        // The digest text must be exactly 64 lowercase hex characters, so uppercase hex fails here
        // before any hashing.
        require(Pattern.compile("[a-f0-9]{64}").matcher(sha256).matches())
        // The envelope's sha256 must be the lowercase hex digest of the canonical policy JSON.
        val canonicalPolicy = JsonValues.canonicalString(policy)
        val digest = MessageDigest.getInstance("SHA-256").digest(
            canonicalPolicy.toByteArray(),
        )
        // Each digest byte formats as two lowercase hex digits, so the joined text is 64
        // characters and compares directly with sha256.
        require(digest.joinToString("") { "%02x".format(it) } == sha256)

        val policyFeatures = policy.getJSONArray("features")
        val policyFeatureIds =
            (0 until policyFeatures.length()).map { index ->
                policyFeatures.getJSONObject(index).getString("id")
            }.toSet()
        // Only two feature sets pass: the full FEATURE_IDS, or that set without the ingress quota
        // feature. Which one matched decides below whether tiers may carry an ingress quota.
        require(policyFeatureIds == CommercialMembershipV2.FEATURE_IDS ||
            policyFeatureIds == CommercialMembershipV2.FEATURE_IDS - "link.ingress_source_quota")
        // The id set shrinks on duplicates, so equal sizes mean no feature id repeats in the
        // array.
        require(policyFeatures.length() == policyFeatureIds.size)

        val policyTiers = policy.getJSONObject("tiers")
        // The tier keys must match tierNames exactly, with no extra or missing tier.
        require(
            policyTiers.keys().asSequence().toSet() ==
                PublishedMembershipPolicy.tierNames.toSet(),
        )
        // Maps each quota key to its per-tier values, appended in tierNames order. The linked map
        // also keeps keys in insertion order.
        val quotaTotals = linkedMapOf<String, MutableList<Int>>()
        PublishedMembershipPolicy.tierNames.forEach { tierName ->
            val tier = policyTiers.getJSONObject(tierName)
            val quotas = tier.getJSONObject("quotas")
            val builtinLuts = JsonValues.intOf(quotas.get("builtin_luts"))
            require(builtinLuts in 1..62)
            val studioInputs = JsonValues.intOf(quotas.get("studio_inputs"))
            require(studioInputs in 1..8)
            val linkReceivers = JsonValues.intOf(quotas.get("link_receivers"))
            require(linkReceivers in 1..8)
            // A missing or JSON-null link_ingress_sources reads as null.
            val ingressSources = when {
                quotas.has("link_ingress_sources") &&
                    !quotas.isNull("link_ingress_sources") ->
                        JsonValues.intOf(quotas.get("link_ingress_sources"))

                else -> null
            }
            // A policy listing the ingress feature needs an ingress quota per tier; otherwise it must be absent.
            if (policyFeatureIds == CommercialMembershipV2.FEATURE_IDS) {
                // requireNotNull fails if a tier name does not parse. Besides the fixed value for
                // each tier, a quota equal to that tier's studio_inputs is also accepted. For
                // example, a Plus tier with studio_inputs 3 passes with an ingress quota of 2 or
                // of 3.
                val expectedIngress =
                    when (requireNotNull(EntitlementJson.parseTier(tierName))) {
                        CommercialMembershipV2.Tier.Member -> 1
                        CommercialMembershipV2.Tier.Plus -> 2
                        CommercialMembershipV2.Tier.Pro -> 4
                    }
                require(
                    ingressSources == expectedIngress ||
                        ingressSources == JsonValues.intOf(quotas.get("studio_inputs")),
                )
            } else {
                require(ingressSources == null)
            }
            // Every tier must allow exactly one link sender.
            require(JsonValues.intOf(quotas.get("link_senders")) == 1)
            require(JsonValues.intOf(quotas.get("active_workstations")) in 1..8)
            // For example, tiers with builtin_luts 10, 30 and 62 give quotaTotals["builtin_luts"]
            // = [10, 30, 62].
            listOf(
                "builtin_luts",
                "studio_inputs",
                "link_receivers",
                "link_senders",
                "active_workstations",
            ).forEach { key ->
                quotaTotals.getOrPut(key) { mutableListOf() } +=
                    JsonValues.intOf(quotas.get(key))
            }
            // This list exists only when the tiers carry an ingress quota, which the check above
            // allows only with the full feature set.
            ingressSources?.let {
                quotaTotals.getOrPut("link_ingress_sources") { mutableListOf() } += it
            }
            val lookIds = tier.getJSONArray("look_ids")
            val tierLookIds = (0 until lookIds.length()).map { index ->
                lookIds.getString(index)
            }
            // A tier needs one look id per builtin LUT, with no repeats, and each id must be a
            // known look.
            require(tierLookIds.size == builtinLuts)
            require(tierLookIds.toSet().size == tierLookIds.size)
            require(CommercialMembershipV2.LOOK_IDS.containsAll(tierLookIds))
        }

        val features = policyFeatures.let { json ->
            (0 until json.length()).map { index ->
                val feature = json.getJSONObject(index)
                val availability = feature.getJSONObject("availability")
                val flightStatuses = availability.keys().asSequence()
                    .associateWith(availability::getString)
                // A non-null quota must hold exactly three integers, each from 0 to 62.
                val quota =
                    if (feature.isNull("quota")) {
                        null
                    } else {
                        val json = feature.getJSONArray("quota")
                        require(json.length() == 3)
                        (0 until json.length()).map { index ->
                            JsonValues.intOf(json.get(index))
                        }.also { values -> require(values.all { it in 0..62 }) }
                    }
                Feature(
                    id = feature.getString("id"),
                    rowId = feature.getString("row_id"),
                    nameZh = feature.getString("name_zh"),
                    tierBits = JsonValues.intOf(feature.get("tier_bits")),
                    quota = quota,
                    flightStatuses = flightStatuses,
                ).also { parsed ->
                    require(parsed.id.toByteArray().size in 1..128)
                    // The row id must match featureIdPattern, while the id itself is only bounded
                    // to 1 to 128 UTF-8 bytes.
                    require(PublishedMembershipPolicy.featureIdPattern.matches(parsed.rowId))
                    require(!parsed.nameZh.isBlank())
                    require(parsed.nameZh.toByteArray().size <= 256)
                    require(parsed.tierBits in 0..7)
                    // Availability must name every platform exactly once, each with an allowed
                    // status.
                    require(parsed.flightStatuses.keys == PublishedMembershipPolicy.platforms)
                    require(
                        parsed.flightStatuses.values.all(
                            PublishedMembershipPolicy.allowedStatuses::contains,
                        ),
                    )
                    // A quota feature must repeat the gathered per-tier list. In the example
                    // above, image.builtin_luts needs quota [10, 30, 62]. Any other feature gets
                    // null here, so its quota must be null too.
                    val expectedQuota =
                        when (parsed.id) {
                            "image.builtin_luts" -> quotaTotals.getValue("builtin_luts")
                            "studio.input_quota" -> quotaTotals.getValue("studio_inputs")
                            "link.receiver_quota" -> quotaTotals.getValue("link_receivers")
                            "link.sender_quota" -> quotaTotals.getValue("link_senders")
                            "link.ingress_source_quota" ->
                                quotaTotals.getValue("link_ingress_sources")

                            "account.workstation_quota" ->
                                quotaTotals.getValue("active_workstations")

                            else -> null
                        }
                    // The fixed template preview is the one exception: its quota must be present
                    // and every value must fall from 1 to 8.
                    when (parsed.id) {
                        "studio.fixed_template_preview" -> require(
                            parsed.quota != null &&
                                parsed.quota.all { it in 1..8 },
                        )
                        else -> require(parsed.quota == expectedQuota)
                    }
                }
            }
        }
        // The parsed ids must cover exactly the ids checked earlier.
        require(features.map { it.id }.toSet() == policyFeatureIds)
        // Row ids must also be unique across features.
        require(features.map { it.rowId }.toSet().size == features.size)
        // Tier data is used only for validation and is not kept in the result.
        return PublishedMembershipPolicy(
            revision = revision,
            sha256 = sha256,
            features = features,
        )
    }
}
