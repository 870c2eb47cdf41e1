/*
 * Exposes leaseQuote as an internal String-to-String function value.
 */
package app.entitlement2

internal val LEASE_QUOTE: (String) -> String = ::leaseQuote
