/*
 * One filter chip: a key compared against the selected key, plus a label and count rendered as
 * "label (count)".
 */
package app.capture.ui

data class FilterTab(val key: String, val label: String, val count: Int)
