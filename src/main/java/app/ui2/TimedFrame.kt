/*
 * Pairs a MonitorAnalysis result with a time, printed as Frame(...).
 */
package app.ui2

data class TimedFrame(val result: MonitorAnalysis, val time: Long) {
    override fun toString(): String {
        return "Frame(result=" + result + ", time=" + time + ")"
    }
}
