package app.entitlement2

/**
 * Both fields are required, and equality compares kind and displayName together.
 */
data class Source(val kind: String, val displayName: String)
