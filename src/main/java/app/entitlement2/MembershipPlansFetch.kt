/*
 * Fetches the direct-channel Android membership plan catalog and validates it strictly before
 * building a MembershipV2Catalog. Header fields are checked against fixed values and the endpoint
 * region, then each of six plans is parsed and checked for id format, duration, price source and,
 * when checkout is available, a formatted amount and currency. The cn region adds pricebook rules:
 * a catalog pricebook revision and digest must exist and every plan's price revision and digest
 * must equal them. Any failed check throws, so callers get either a fully checked catalog or an
 * exception.
 */
package app.entitlement2

import app.ui3.PriceParser
import com.brariria.capturestudio.entitlement.StoreAccountApi
import org.json.JSONObject

class MembershipPlansFetch(
    private val repository: StoreAccountApi,
    private val environment: String,
) {
    suspend operator fun invoke(): MembershipV2Catalog {
        val channel = "direct"
        // The channel is sent in the query and later compared with purchase_channel, so it must be
        // one of the two accepted values.
        require(channel in setOf("direct", "play"))
        val version = "2.4.0"
        // Each part is one to five digits without a leading zero, so 2.4.0 passes while 02.4.0 or
        // 2.4 would fail.
        require(version.matches(Regex("(0|[1-9][0-9]{0,4})\\.(0|[1-9][0-9]{0,4})\\.(0|[1-9][0-9]{0,4})")))
        val query = listOf(
            "schema_version=2",
            "membership_schema=2",
            "platform=android",
            "channel=$channel",
            "client_version=$version",
            "client_build=49",
            "environment=$environment",
        ).joinToString("&")
        // No token is passed; the request is identified only by the query values.
        val payload = repository.fetchMembership("membership-plans?$query", null)
        val region = repository.endpoint.region.code
        // The policy digest must be 64 lowercase hex characters, and catalog_region must equal the
        // endpoint region code, which also selects the cn rules below.
        require(
            payload.opt("schema_version") == 2 &&
                payload.getString("policy_id") == "brariria.membership.v2" &&
                payload.getInt("policy_revision") > 0 &&
                payload.getString("policy_sha256").matches(Regex("[a-f0-9]{64}")) &&
                payload.getString("catalog_region") == region &&
                payload.getString("client_platform") == "android" &&
                payload.getString("purchase_channel") == channel,
        )
        val plansJson = payload.getJSONArray("plans")
        // Exactly six entries are required; the distinct-id check after the loop makes sure no two
        // share an id.
        require(plansJson.length() == 6)
        // get throws if client_ready is missing, and a present non-boolean value throws
        // IllegalStateException.
        val clientReady = payload.get("client_ready") as? Boolean
            ?: throw IllegalStateException("invalid readiness")
        // Pricebook fields are read only for cn and stay null elsewhere; a non-integer revision
        // becomes null and then fails the require below.
        val pricebookRevision = if (region == "cn") {
            payload.opt("pricebook_revision") as? Int
        } else {
            null
        }
        val pricebookSha = if (region == "cn") payload.optString("pricebook_sha256") else null
        if (region == "cn") {
            require(
                pricebookRevision != null &&
                    pricebookRevision > 0 &&
                    pricebookSha != null &&
                    pricebookSha.matches(Regex("[a-f0-9]{64}")),
            )
        }
        val expectedMonths = mapOf("monthly" to 1, "quarterly" to 3, "annual" to 12)
        val plans = buildList {
            for (index in 0 until plansJson.length()) {
                val item = plansJson.getJSONObject(index)
                // An unrecognised tier string throws through !!, and FREE is rejected next.
                val tier = Tier.parseTier(item.getString("tier"))!!
                require(tier != Tier.FREE)
                val period = item.getString("billing_period")
                // For example quarterly needs 3; an unknown period maps to null and passes only
                // when duration_months is absent, but getValue then throws when the Plan is built.
                require(item.opt("duration_months") == expectedMonths[period])
                val id = item.getString("id")
                // The id is the lowercased tier name, period, region and v2 joined by dots, so a
                // mismatch in any part rejects the plan.
                require(id == "${tier.name.lowercase()}.$period.$region.v2")
                val available = item.get("checkout_available") as? Boolean
                    ?: throw IllegalStateException("invalid availability")
                val nativeJson = item.optJSONObject("native_product")
                // native_product is optional, but when present all seven string fields are
                // required.
                val native = nativeJson?.let {
                    NativeProduct(
                        it.getString("provider"),
                        it.getString("environment"),
                        it.getString("product_id"),
                        it.getString("base_plan_id"),
                        it.getString("offer_id"),
                        it.getString("benefit_code"),
                        it.getString("plan_id"),
                    )
                }
                val nullable = JSONObject.NULL
                // Explicit JSON null means no value; a missing or non-string value is rejected.
                val amount = item.opt("amount").let {
                    if (it == nullable) null else it as? String ?: throw IllegalStateException("invalid amount")
                }
                val currency = item.opt("currency").let {
                    if (it == nullable) null else it as? String ?: throw IllegalStateException("invalid currency")
                }
                // Unlike amount and currency, these three accept a missing key as well as JSON
                // null, both giving null.
                val regularAmount = item.opt("regular_amount")
                    .takeIf { it != null && it != nullable }
                    ?.let { it as? String ?: throw IllegalStateException("invalid regular amount") }
                val priceRevision = item.opt("price_revision")
                    .takeIf { it != null && it != nullable }
                    ?.let { it as? Int ?: throw IllegalStateException("invalid price revision") }
                val priceSha256 = item.opt("price_sha256")
                    .takeIf { it != null && it != nullable }
                    ?.let { it as? String ?: throw IllegalStateException("invalid price digest") }
                require(item.getString("billing_mode") == "fixed_term")
                val source = item.getString("price_source")
                // The required price source depends only on whether the region is cn.
                val expectedSource = if (region == "cn") {
                    "published_cn_pricebook"
                } else {
                    "published_web_policy"
                }
                require(source == expectedSource)
                // A purchasable plan needs the catalog ready, the woo_fixed_term provider, an
                // amount with exactly two decimals such as 9.99, and CNY in cn or USD elsewhere.
                if (available) {
                    require(
                        clientReady &&
                            item.getString("checkout_provider") ==
                            "woo_fixed_term" &&
                            amount != null &&
                            amount.matches(Regex("[0-9]+\\.[0-9]{2}")) &&
                            currency == if (region == "cn") "CNY" else "USD",
                    )
                }
                // In cn both amounts must parse, regular_amount must not be below amount,
                // daily_amount must equal regular_amount, and the plan's price revision and digest
                // must match the catalog pricebook.
                if (region == "cn") {
                    require(item.getString("price_source") == "published_cn_pricebook")
                    require(
                        PriceParser.parseAmountCents(amount) != null &&
                            PriceParser.parseAmountCents(regularAmount) != null,
                    )
                    require(
                        PriceParser.parseAmountCents(regularAmount)!! >=
                            PriceParser.parseAmountCents(amount)!!,
                    )
                    require(item.optString("daily_amount") == regularAmount)
                    require(priceRevision == pricebookRevision && priceSha256 == pricebookSha)
                }
                add(
                    Plan(
                        planId = id,
                        tier = tier,
                        billingPeriod = period,
                        durationMonths = expectedMonths.getValue(period),
                        checkoutAvailable = available,
                        unavailableReason = item.optString("checkout_unavailable_reason")
                            .takeIf { it.isNotEmpty() && it != "null" },
                        nativeProduct = native,
                        amount = amount,
                        currency = currency,
                        regularAmount = regularAmount,
                        priceRevision = priceRevision,
                        priceSHA = priceSha256,
                    ),
                )
            }
        }
        // Six distinct ids are required, so a duplicated plan id throws here even when every item
        // passed its own checks.
        require(plans.map { it.planId }.toSet().size == 6)
        // policy_revision and policy_sha256 are read again from the payload, and plans is copied
        // into an ArrayList.
        return MembershipV2Catalog(
            policyRevision = payload.getInt("policy_revision"),
            policySHA = payload.getString("policy_sha256"),
            region = region,
            clientReady = clientReady,
            plans = ArrayList(plans),
            pricebookRevision = pricebookRevision,
            pricebookSHA = pricebookSha,
        )
    }
}
