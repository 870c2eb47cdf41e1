/*
 * Reads the saved highlight preference profile from private shared preferences and turns its JSON
 * into kept and deleted counts for each reason. If any part is missing, malformed or of an
 * unexpected type, the whole load returns HighlightPreferenceProfile.DEFAULT rather than a partial
 * profile.
 */
package app.android

import android.app.Application
import android.content.Context
import highlight.HighlightPreferenceProfile
import highlight.ReasonDecisions
import org.json.JSONObject

internal object InboxProfileParser {
    fun loadProfile(context: Application): HighlightPreferenceProfile {
        val raw = context.getSharedPreferences("highlight_inbox_preference", Context.MODE_PRIVATE)
            .getString("profile_v1", null)
        if (raw.isNullOrEmpty()) return HighlightPreferenceProfile.DEFAULT
        // Text that cannot be parsed yields the default instead of throwing.
        val root = try {
            JSONObject(raw)
        } catch (e: Exception) {
            return HighlightPreferenceProfile.DEFAULT
        }
        // opt returns the parsed value as it stands, so only a version stored as the integer 1
        // passes; 1.0 or "1" do not.
        if (root.opt("v") != 1) return HighlightPreferenceProfile.DEFAULT
        val reasons = root.optJSONObject("reasons") ?: return HighlightPreferenceProfile.DEFAULT
        // More than 16 reasons rejects the whole profile, not just the extra entries.
        if (reasons.length() > 16) return HighlightPreferenceProfile.DEFAULT
        val out = LinkedHashMap<String, ReasonDecisions>()
        val keys = reasons.keys()
        while (keys.hasNext()) {
            val reasonId = keys.next()
            // The manual reason and empty ids are skipped rather than stored.
            if (reasonId == "manual") continue
            if (reasonId.isEmpty()) continue
            val decisionsJson = reasons.optJSONObject(reasonId)
                ?: return HighlightPreferenceProfile.DEFAULT
            // Only integral counts are accepted; longs are clamped into the int range.
            val keptValue = decisionsJson.opt("kept")
            val kept = when (keptValue) {
                is Int -> keptValue
                is Long -> keptValue.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
                else -> null
            } ?: return HighlightPreferenceProfile.DEFAULT
            val deletedValue = decisionsJson.opt("deleted")
            val deleted = when (deletedValue) {
                is Int -> deletedValue
                is Long -> deletedValue.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
                else -> null
            } ?: return HighlightPreferenceProfile.DEFAULT
            // Negative counts become 0 and counts above one million are capped, so kept -5 becomes
            // 0 and 2000000 becomes 1000000.
            val keptClamped = kept.coerceIn(0, 1000000)
            val deletedClamped = deleted.coerceIn(0, 1000000)
            // A reason with no decisions left after clamping is left out of the map.
            if (keptClamped == 0 && deletedClamped == 0) continue
            out[reasonId] = ReasonDecisions(keptClamped, deletedClamped)
        }
        // The map keeps the key order from the stored JSON.
        return HighlightPreferenceProfile(out, 1)
    }

}
