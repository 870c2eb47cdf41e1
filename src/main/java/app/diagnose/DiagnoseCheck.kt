/*
 * Holds one diagnostic check's name, pass result and detail text.
 */
package app.diagnose

data class DiagnoseCheck(val name: String, val pass: Boolean, val detail: String)
