/*
 * Carries the result of a native email authorization, and resolveRegion picks the endpoint to use.
 * If neither region nor account id is set, the current endpoint is kept. Otherwise a UUIDv7
 * account id and a known region are required, and the endpoint the factory returns must report
 * that region.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.AccountEndpoint
import app.entitlement2.Region

data class NativeEmailAuthorization(
  val code: String,
  val state: String,
  val homeRegion: String?,
  val accountId: String?,
) {
  @Throws(AccountError.INVALID_REQUEST::class, AccountError.REGION_MISMATCH::class)
  fun resolveRegion(current: AccountEndpoint, endpoint: (Region) -> AccountEndpoint): AccountEndpoint {
    if (homeRegion == null && accountId == null) return current
    if (!accountId.isUuidV7()) throw AccountError.INVALID_REQUEST
    val regionHint = Region.values().firstOrNull { it.wireName == homeRegion } ?: throw AccountError.INVALID_REQUEST
    if (regionHint == current.region) return current
    val resolved = endpoint(regionHint)
    // Guards against a factory that returns an endpoint for a different region than requested.
    if (resolved.region != regionHint) throw AccountError.REGION_MISMATCH
    return resolved
  }
}
