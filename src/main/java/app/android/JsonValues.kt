/*
 * Reads optional typed values out of org.json objects and writes small JSON strings by hand. The
 * opt readers return null for an absent key, for JSON null and for a value of the wrong type. The
 * writers build their text directly with quoteJson instead of going through JSONObject.
 */
package app.android

import highlight.HighlightSessionMeta
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

internal object JsonValues {
    fun optValue(obj: JSONObject, key: String): Any? {
        // Checking has and isNull first turns JSONObject.NULL into a Kotlin null, so callers never
        // receive that sentinel.
        if (!obj.has(key) || obj.isNull(key)) return null
        return obj.opt(key)
    }

    fun optString(obj: JSONObject, key: String): String? = optValue(obj, key) as? String

    fun optDouble(obj: JSONObject, key: String): Double? {
        // NaN and infinite numbers read as null, and a numeric string is not accepted as a number.
        return (optValue(obj, key) as? Number)?.toDouble()?.takeIf { it.isFinite() }
    }

    /**
     * Any numeric v is truncated, so 1.9 reads as version 1.
     */
    fun optVersion(obj: JSONObject): Int? = (optValue(obj, "v") as? Number)?.toInt()

    fun optStringMap(obj: JSONObject, key: String): Map<String, String> {
        val value = optValue(obj, key) as? JSONObject ?: return emptyMap()
        val output = LinkedHashMap<String, String>()
        val keys = value.keys()
        while (keys.hasNext()) {
            val name = keys.next()
            // Entries whose value is not a string are dropped without error.
            val text = value.opt(name) as? String
            if (text != null) output[name] = text
        }
        return output
    }

    fun mapToJson(map: Map<String, String>): String {
        return map.entries
            .sortedWith(compareBy({ it.key }, { it.value }))
            .joinToString(prefix = "{", postfix = "}", separator = ",") { (key, value) ->
                "${quoteJson(key)}:${quoteJson(value)}"
            }
    }

    fun HighlightSessionMeta.toJson(): String {
        val out = StringBuilder(160)
            out.append('{')
            var first = true
            // Writes a comma before every key except the first.
            fun appendKey(key: String) {
                if (!first) out.append(',')
                first = false
                out.append(quoteJson(key)).append(':')
            }

            mode?.let {
                appendKey("mode")
                out.append(quoteJson(it))
            }
            platform?.let {
                appendKey("platform")
                out.append(quoteJson(it))
            }
            appendKey("sourceOffsetSec")
            // A NaN or infinite offset is written as 0.0 so the output stays valid JSON.
            out.append(sourceOffsetSec.takeIf { it.isFinite() }?.toString() ?: "0.0")
            sourcePath?.let {
                appendKey("sourcePath")
                out.append(quoteJson(it))
            }
            startedAt?.let {
                appendKey("startedAt")
                // Treats startedAt as epoch milliseconds and formats it in UTC to whole seconds,
                // followed by a literal Z.
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                format.timeZone = TimeZone.getTimeZone("UTC")
                format.isLenient = false
                out.append(quoteJson(format.format(Date(it.toLong()))))
            }
            appendKey("v")
            out.append(version)
        out.append('}')
        return out.toString()
    }
}
