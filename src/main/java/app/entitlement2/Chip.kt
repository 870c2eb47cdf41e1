/*
 * Holds an id, a feature list and an optional unless value; the public constructor takes unless
 * before features.
 */
package app.entitlement2

data class Chip private constructor(val id: String, val features: List<String>, val unless: String?) {
    constructor(id: String, unless: String?, features: List<String>) : this(id, features, unless)
}
