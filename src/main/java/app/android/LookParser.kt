/*
 * Parses a UTF-8 JSON look into a StudioPreset. Input of the wrong type, shape or encoding is
 * rejected with IllegalArgumentException, and a missing key fails with JSONException from
 * JSONObject.get. The fields are checked one at a time in a fixed order, so the first bad field
 * ends parsing. The built preset then runs its own validate() before it is returned.
 */
package app.android

import app.lut.StudioPreset
import org.json.JSONObject
import java.util.Base64

object LookParser {
    /**
     * No coercion takes place: a number stored where a string is expected is rejected.
     */
    fun requireString(json: JSONObject, name: String): String {
            val value: Any = json.get(name)
        if (value !is String) throw IllegalArgumentException("Failed requirement.")
        return value
    }

    /**
     * Only JSON numbers pass: a string such as "1.5" is rejected, and so are NaN and infinite
     * values.
     */
    fun requireNumber(json: JSONObject, name: String): Double {
            val value: Any = json.get(name)
        if (value !is Number) throw IllegalArgumentException("Failed requirement.")
        val d  = value.toDouble()
        if (d.isNaN()) throw IllegalArgumentException("Failed requirement.")
        if (d.isInfinite()) throw IllegalArgumentException("Failed requirement.")
        return d
    }

    fun parseLook(data: ByteArray): app.lut.StudioPreset {
            // Inputs larger than 4,500,000 bytes are refused before any string conversion or JSON
            // parsing.
            require(data.size <= 4500000)
            val json = String(data, Charsets.UTF_8)
        val obj = JSONObject(json)
        val decoded = obj.getJSONArray("bcs")
        val bcs = ArrayList<Double>(3)
        // bcs must hold exactly three entries, and each must be a JSON number; their order is
        // kept.
        require(decoded.length() == 3)
        for (i in 0..2) {
            val value: Any = decoded.get(i)
            if (value !is Number) throw IllegalArgumentException("Failed requirement.")
            bcs.add(i, value.toDouble())
        }
            val canonicalBase64 = LookParser.requireString(json = obj, name = "canonical")
        val decoder = Base64.getDecoder()
        // Invalid Base64 makes decode throw IllegalArgumentException. Text that decodes but
        // re-encodes differently is refused by the next check: "QQ" decodes to one byte but
        // re-encodes as "QQ==".
        val canonicalBytes = decoder.decode(canonicalBase64)
        val encoder = Base64.getEncoder()
        // Only the canonical Base64 form is accepted.
        if (encoder.encodeToString(canonicalBytes) != canonicalBase64) throw IllegalArgumentException("Failed requirement.")
        val format = LookParser.requireString(json = obj, name = "format")
        val id = LookParser.requireString(json = obj, name = "id")
        val name = LookParser.requireString(json = obj, name = "name")
        val lookId = LookParser.requireString(json = obj, name = "lookId")
        val lookName = LookParser.requireString(json = obj, name = "lookName")
        val strength = LookParser.requireNumber(json = obj, name = "strength")
        val guideCode = LookParser.requireString(json = obj, name = "guideCode")
        val cas = LookParser.requireNumber(json = obj, name = "cas")
        val accentNumber = LookParser.requireNumber(json = obj, name = "accent")
        val accent = accentNumber.toInt()
        // accent must be a whole number: 3.0 passes, while 3.5 becomes 3, fails the comparison and
        // is rejected. Values outside the Int range saturate in toInt, so they are rejected too.
        if (accentNumber != accent.toDouble()) throw IllegalArgumentException("Failed requirement.")
        val skinNumber = LookParser.requireNumber(json = obj, name = "skin")
        val skin = skinNumber.toInt()
        if (skinNumber != skin.toDouble()) throw IllegalArgumentException("Failed requirement.")
        val preset = StudioPreset(format = format, id = id, name = name,
            lookId = lookId, lookName = lookName, canonical = canonicalBytes, strength = strength,
            guideCode = guideCode, cas = cas, bcs = bcs, accent = accent, skin = skin)
        // Any failure in validate() propagates out of parseLook, so callers never receive an
        // unvalidated preset.
        preset.validate()
        return preset
    }
}
