/*
 * Fetches the Android membership client contract, rejects it unless schema version, region and
 * platform match the configured region, and maps it into a MembershipClientContract.
 */
package app.entitlement2

import com.brariria.capturestudio.entitlement.StoreAccountApi

class ClientContractFetch(private val repository: StoreAccountApi) {
    suspend operator fun invoke(): MembershipClientContract {
        val payload = repository.fetchMembership(
            "membership-client-contract?platform=android",
            null,
        )
        val region = repository.config.region
        // Any mismatch makes require throw IllegalArgumentException, so a contract for another
        // region never reaches callers.
        require(
            payload.opt("schema_version") == 2 &&
                payload.getString("region") == region &&
                payload.getString("platform") == "android",
        )
        val policyStatus = payload.getString("policy_status")
        require(policyStatus in setOf("published", "not_published"))
        val client = payload.getJSONObject("client")
        val channels = client.getJSONObject("channels")
        // A missing or null policy_sha256 becomes null rather than an empty or "null" string, and
        // minimum version and build are null unless they are a String and an Int.
        return MembershipClientContract(
            region = region,
            policyStatus = policyStatus,
            policyRevision = payload.getInt("policy_revision"),
            policySha256 = payload.optString("policy_sha256")
                .takeIf { it.isNotEmpty() && it != "null" },
            status = client.getString("status"),
            channels = listOf("direct", "play", "storekit").associateWith {
                // Only a literal true enables a channel; missing or non-boolean values give false.
                channels.opt(it) == true
            },
            minimumVersion = client.opt("minimum_version") as? String,
            minimumBuild = client.opt("minimum_build") as? Int,
        )
    }
}
