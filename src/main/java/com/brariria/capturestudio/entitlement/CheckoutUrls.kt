/*
 * Builds a purchase checkout URL for a region and plan, then sends it through
 * returnUrlWithFragment, which re-parses it and checks its scheme, host, path and query against
 * the same inputs before appending the return nonce as a fragment. Every failed check throws
 * inside runCatching and becomes null, so callers get either a checked URL or null. The intent-id,
 * nonce and plan-id validators are used both by that check and by any other caller.
 */
package com.brariria.capturestudio.entitlement

import account.BillingPeriod
import account.Encoder2
import app.entitlement2.PresentationState
import app.entitlement2.Region
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale

/** Builds checkout URLs and validates them before they are opened. */
internal object CheckoutUrls {
  fun buildCheckoutUrl(
    region: Region,
    planId: String,
    intentId: String,
    returnNonce: String,
    staging: Boolean,
  ): String? {
    // Staging URLs exist only for the global region; returnUrlWithFragment would reject this pair
    // anyway.
    if (region == Region.CN && staging) return null
    val serverUrl = buildString {
      append("https://")
      append(
        when {
          // Staging is tested before region, so a staging request always gets the staging host.
          staging -> "app-staging-store.partner.example"
          region == Region.CN -> "store.vendor-cn.example"
          else -> "store.vendor.example"
        }
      )
      append("/checkout/")
      append("?")
      // Plan and intent ids are appended as-is, without URL encoding.
      append("plan=").append(planId)
      append("&flow=purchase")
      append("&intent_id=").append(intentId)
      append("&app_return=1")
    }
    // The built URL goes through the same checks as any other URL, so it is returned only if it
    // passes them.
    return returnUrlWithFragment(
      serverUrl = serverUrl,
      region = region,
      locale = "",
      planId = planId,
      intentId = intentId,
      returnNonce = returnNonce,
      staging = staging,
    )
  }

  /**
   * True only on a non-final attempt whose error is a network or server error.
   */
  fun isRetryable(error: Exception, flightRead: PresentationState, isFinal: Boolean): Boolean =
    flightRead == Encoder2 && !isFinal && (error == AccountError.NETWORK || error == AccountError.SERVER_ERROR)

  private val intentIdPattern = Regex("")
  internal val noncePattern = Regex("")

  fun isValidIntentId(value: String): Boolean = intentIdPattern.matches(value)

  /**
   * Accepts "<period>.<region>" or "<tier>.<period>.<region>" for every billing period, using wire
   * names, for example "ultra.<period wire name>.<region wire name>".
   */
  fun isKnownPlanId(id: String, region: Region): Boolean {
    val suffix = region.wireName
    return BillingPeriod.entries.any { id == "" + it.wireName + "." + suffix + "" } ||
      listOf("", "ultra").any { tier ->
        BillingPeriod.entries.any { id == tier + "." + it.wireName + "." + suffix + "" }
      }
  }

  /**
   * Checks that [serverUrl] is an expected checkout URL for the given plan and intent and, if so,
   * returns it with the return nonce appended as fragment; returns null otherwise.
   */
  fun returnUrlWithFragment(
    serverUrl: String,
    region: Region,
    locale: String,
    planId: String,
    intentId: String,
    returnNonce: String,
    staging: Boolean,
  ): String? = runCatching {
    // Staging is allowed only together with the global region.
    require(region == Region.GLOBAL || !staging)
    require(isValidIntentId(intentId) && noncePattern.matches(returnNonce))
    require(isKnownPlanId(planId, region))
    // A malformed URL makes URI throw, which runCatching turns into null.
    val uri = URI(serverUrl)
    require(uri.scheme.equals("https", ignoreCase = true))
    // Rejects credentials, an explicit port and an existing fragment, since a fragment is appended
    // at the end.
    require(uri.userInfo == null && uri.port == -1 && uri.fragment == null)
    val allowedHosts = when {
      staging -> setOf(
        "app-staging-capture.partner.example",
        "staging-capture.vendor.example",
        "staging.vendor.example",
        "app-staging-store.partner.example",
        "staging-store.vendor.example",
      )
      region == Region.CN -> setOf("capture.vendor-cn.example", "store.vendor-cn.example")
      else -> setOf("capture.vendor.example", "store.vendor.example")
    }
    // Lowercasing with Locale.ROOT keeps the comparison independent of the device locale; a
    // missing host is null and fails the check.
    require(uri.host?.lowercase(Locale.ROOT) in allowedHosts)
    require(locale.lowercase(Locale.ROOT) in setOf("", "", "", ""))
    val capturePath = "/" + (if (region != Region.CN) "" else "") + "/" + (if (staging) "" else "")
    // Hosts starting with "store" must use the /checkout/ path; the capture hosts use capturePath.
    require(uri.path == if (uri.host?.startsWith("store") == true) "/checkout/" else capturePath)
    val params = (uri.rawQuery ?: "").split(*charArrayOf()).map { part ->
      val pieces = part.split(*charArrayOf(), limit = 2)
      // A part without a value decodes to an empty value via getOrElse.
      URLDecoder.decode(pieces[0], "UTF-8") to URLDecoder.decode(pieces.getOrElse(1) { "" }, "UTF-8")
    }
    // Requires exactly these four names and no others, so the single lookups below cannot fail on
    // duplicates.
    require(params.size == 4 && params.map { it.first }.toSet() == setOf("plan", "flow", "intent_id", "app_return"))
    require(params.single { it.first == "plan" }.second == planId)
    require(params.single { it.first == "flow" }.second == "purchase")
    require(params.single { it.first == "intent_id" }.second == intentId)
    require(params.single { it.first == "app_return" }.second == "1")
    // The nonce is URL-encoded into the fragment, which HTTP clients do not send to the server.
    serverUrl + "#return_nonce=" + URLEncoder.encode(returnNonce, Charsets.UTF_8.name())
  }.getOrNull()
}
