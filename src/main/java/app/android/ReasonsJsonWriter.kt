/*
 * Serializes a preference profile's per-reason kept and deleted counts to a JSON object with
 * version 1, listing reasons in sorted key order.
 */
package app.android

import highlight.HighlightPreferenceProfile
import highlight.ReasonDecisions

object ReasonsJsonWriter {
    @JvmStatic
    fun reasonsToJson(profile: HighlightPreferenceProfile): String {
        val reasons = profile.reasons
        val sortedKeys = reasons.keys.sorted()
        val list = ArrayList<String>()
        for (reason in sortedKeys) {
            // The "manual" reason, empty keys and missing counts are skipped. Each count is
            // clamped to 0..1000000, so -3 is written as 0 and 2000000 as 1000000, and an entry
            // whose clamped counts are both zero is dropped.
            val isManual = reason == "manual"
            var entry: String? = null
            if (!isManual && reason.length != 0) {
                val counts = reasons[reason] as ReasonDecisions?
                if (counts != null) {
                    val kept = coerceInInt(counts.kept, 0, 1000000)
                    val deleted = coerceInInt(counts.deleted, 0, 1000000)
                    if (kept != 0 || deleted != 0) {
                        entry = StringBuilder("\"").append(reason).append("\":{\"kept\":").append(kept).append(",\"deleted\":")
                            .append(deleted)
                            .append("}")
                            .toString()
                    }
                }
            }
            if (entry != null) {
                list.add(entry)
            }
        }
        return "{\"v\":1,\"reasons\":{" + list.joinToString(",") + "}}"
    }
}
