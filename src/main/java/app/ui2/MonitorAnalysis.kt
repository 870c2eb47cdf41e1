/*
 * Bundles dimensions and five int arrays; equality compares array references.
 */
package app.ui2

data class MonitorAnalysis(
    val width: Int,
    val height: Int,
    val histogram: IntArray,
    val waveform: IntArray,
    val parade: IntArray,
    val vectorscope: IntArray,
    val mask: IntArray
)
