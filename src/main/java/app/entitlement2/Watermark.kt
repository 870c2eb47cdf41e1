/*
 * Account revision stamp with issue time, schema and optional policy details.
 */
package app.entitlement2

data class Watermark(
  val accountId: String,
  val revision: Int,
  val issuedAt: String,
  val schemaVersion: Int,
  val policyRevision: Int?,
  val policySHA: String?,
)
