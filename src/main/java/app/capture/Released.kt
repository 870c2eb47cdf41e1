/*
 * Immutable value with optional detail text; equality compares detail.
 */
package app.capture

data class Released(val detail: String?)
