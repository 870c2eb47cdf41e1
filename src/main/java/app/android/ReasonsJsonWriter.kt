package app.android

import highlight.HighlightPreferenceProfile
import highlight.ReasonDecisions

object ReasonsJsonWriter {
    @JvmStatic
    fun reasonsToJson(profile: HighlightPreferenceProfile): String {
        val reasons = profile.reasons
        // Keys are sorted so the output is stable across map iteration orders.
        val iterable = reasons.keys.sorted()
        val list = ArrayList<String>()
        for (s in iterable) {
            val isManual = s == "manual"
            var s1: String? = null
            // The "manual" key and empty keys are never written.
            if (!isManual && s.length != 0) {
                val counts = reasons[s] as ReasonDecisions?
                if (counts != null) {
                    // Counts are clamped to 0..1000000, and an entry whose clamped counts are both
                    // zero is dropped.
                    val f = coerceInInt(counts.kept, 0, 1000000)
                    val f1 = coerceInInt(counts.deleted, 0, 1000000)
                    if (f != 0 || f1 != 0) {
                        s1 = StringBuilder("\"").append(s).append("\":{\"kept\":").append(f).append(",\"deleted\":")
                            .append(f1)
                            .append("}")
                            .toString()
                    }
                }
            }
            if (s1 != null) {
                list.add(s1)
            }
        }
        return "{\"v\":1,\"reasons\":{" + list.joinToString(",") + "}}"
    }
}
