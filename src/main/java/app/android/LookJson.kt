/*
 * Converts a ProColorGrading to and from org.json objects, with one nested object per section:
 * light, color, curves, mixer, colorGrading, calibration and effects. fromJson tolerates missing
 * data: an absent section is read as an empty object, so each of its flags defaults to true and
 * each number to 0.0. toJson writes the same key names. Point lists and wheels go through small
 * helpers shared by both directions.
 */
package app.android

import app.lut.ProCalibrationSection
import app.lut.ProColorGrading
import app.lut.ProColorSection
import app.lut.CurvePoint
import app.lut.ProCurvesSection
import app.lut.ProEffectsSection
import app.lut.ProHueBand
import app.lut.ProLightSection
import app.lut.ProMixerSection
import app.lut.ProWheel
import app.lut.ProWheelSection
import app.lut.CurveKind
import org.json.JSONArray
import org.json.JSONObject

object LookJson {

    /**
     * A key that is missing, or that cannot be read as a number or boolean, silently takes the
     * default instead of failing.
     */
    fun fromJson(o: JSONObject): ProColorGrading {
            val l  = o.optJSONObject("light")       ?: JSONObject()
        val c  = o.optJSONObject("color")       ?: JSONObject()
        val t  = o.optJSONObject("curves")      ?: JSONObject()
        val mx = o.optJSONObject("mixer")       ?: JSONObject()
        val cg = o.optJSONObject("colorGrading")?: JSONObject()
        val cb = o.optJSONObject("calibration") ?: JSONObject()
        val ef = o.optJSONObject("effects")     ?: JSONObject()
        // The bands array is read apart from the other fields so a missing array can be told from
        // an empty one. An empty array yields zero bands.
        val bands = mx.optJSONArray("bands")
        // The curve mode is POINT for any string other than "parametric", including a missing
        // mode. Section constructors take most values by position, so the order of arguments must
        // match their declarations.
        return ProColorGrading(
            masterEnabled = o.optBoolean("masterEnabled", true),
                light         = ProLightSection(
            l.optBoolean("enabled", true),
            l.optDouble("exposure", 0.0),   l.optDouble("contrast", 0.0),
            l.optDouble("highlights", 0.0), l.optDouble("shadows", 0.0),
            l.optDouble("whites", 0.0),     l.optDouble("blacks", 0.0),
        ),
        color         = ProColorSection(
            c.optBoolean("enabled", true),
            c.optDouble("temperature", 0.0), c.optDouble("tint", 0.0),
            c.optDouble("vibrance", 0.0),    c.optDouble("saturation", 0.0),
        ),
        curves        = ProCurvesSection(
            t.optBoolean("enabled", true),
            mode           = if (t.optString("mode") == "parametric") CurveKind.PARAMETRIC else CurveKind.POINT,
            paramHighlights = t.optDouble("paramHighlights", 0.0),
            paramLights     = t.optDouble("paramLights", 0.0),
            paramDarks      = t.optDouble("paramDarks", 0.0),
            paramShadows    = t.optDouble("paramShadows", 0.0),
            rgbPoints       = parsePoints(t.optJSONArray("rgbPoints")),
            redPoints       = parsePoints(t.optJSONArray("redPoints")),
            greenPoints     = parsePoints(t.optJSONArray("greenPoints")),
            bluePoints      = parsePoints(t.optJSONArray("bluePoints")),
        ),
        mixer         = ProMixerSection(
            // Without stored bands the mixer starts with 8 neutral ones.
            bands   = if (bands == null) List(8) { ProHueBand() } else (0 until bands.length()).map { i ->
                val b = bands.optJSONObject(i) ?: JSONObject()
                // A band entry that is not an object becomes an all-zero band, so the list keeps
                // the array's length.
                ProHueBand(b.optDouble("hue", 0.0), b.optDouble("saturation", 0.0), b.optDouble("luminance", 0.0))
            },
            enabled = mx.optBoolean("enabled", true),
        ),
        colorGrading  = ProWheelSection(
            cg.optBoolean("enabled", true),
            shadows    = wheelParse(cg.optJSONObject("shadows")),
            midtones   = wheelParse(cg.optJSONObject("midtones")),
            highlights = wheelParse(cg.optJSONObject("highlights")),
            balance    = cg.optDouble("balance", 0.0),
        ),
        calibration   = ProCalibrationSection(
            cb.optBoolean("enabled", true),
            cb.optDouble("redHue", 0.0),     cb.optDouble("redSaturation", 0.0),
            cb.optDouble("greenHue", 0.0),   cb.optDouble("greenSaturation", 0.0),
            cb.optDouble("blueHue", 0.0),    cb.optDouble("blueSaturation", 0.0),
        ),
        effects       = ProEffectsSection(
            ef.optDouble("dehaze", 0.0), ef.optDouble("vignette", 0.0),
            ef.optDouble("grain", 0.0),  ef.optBoolean("enabled", true),
        ),
    )
    }

    /**
     * Points are written in the given order, without sorting or range checks.
     */
    fun pointsJson(points: List<CurvePoint>): JSONArray {
        val a = JSONArray()
        points.forEach { a.put(JSONObject().put("x", it.x).put("y", it.y)) }
        return a
    }

    /**
     * A missing array gives the identity points, but an empty array gives an empty list. Entries
     * that are not objects are dropped rather than zeroed, unlike mixer bands.
     */
    fun parsePoints(a: JSONArray?): List<CurvePoint> {
            if (a == null) return ProCurvesSection.identityPoints
        return (0 until a.length()).mapNotNull { a.optJSONObject(it)?.let { p -> CurvePoint(p.optDouble("x", 0.0), p.optDouble("y", 0.0)) } }
    }

    /**
     * A missing wheel object gives ProWheel() with its own defaults. A present object with missing
     * keys gives 0.0 for those keys.
     */
    fun wheelParse(o: JSONObject?): ProWheel {
            o ?: return ProWheel()
        return ProWheel(o.optDouble("hue", 0.0), o.optDouble("saturation", 0.0), o.optDouble("luminance", 0.0))
    }

    fun wheelJson(w: ProWheel): JSONObject = JSONObject()
        .put("hue", w.hue).put("saturation", w.saturation).put("luminance", w.luminance)

    /**
     * Writes the keys that fromJson reads. The curve mode is stored as mode.label, and fromJson
     * maps only the exact string "parametric" back to PARAMETRIC.
     */
    fun toJson(grading: ProColorGrading): JSONObject = JSONObject().apply {
            put("masterEnabled", grading.masterEnabled)
        put("light", JSONObject().apply {
            val l = grading.light
            put("enabled", l.enabled); put("exposure", l.exposure); put("contrast", l.contrast)
            put("highlights", l.highlights); put("shadows", l.shadows)
            put("whites", l.whites); put("blacks", l.blacks)
        })
        put("color", JSONObject().apply {
            val c = grading.color
            put("enabled", c.enabled); put("temperature", c.temperature); put("tint", c.tint)
            put("vibrance", c.vibrance); put("saturation", c.saturation)
        })
        put("curves", JSONObject().apply {
            val t = grading.curves
            put("enabled", t.enabled); put("mode", t.mode.label)
            put("paramHighlights", t.paramHighlights); put("paramLights", t.paramLights)
            put("paramDarks", t.paramDarks); put("paramShadows", t.paramShadows)
            put("rgbPoints",   pointsJson(t.rgbPoints));  put("redPoints",   pointsJson(t.redPoints))
            put("greenPoints", pointsJson(t.greenPoints)); put("bluePoints", pointsJson(t.bluePoints))
        })
        put("mixer", JSONObject().apply {
            val mx = grading.mixer
            put("enabled", mx.enabled)
            put("bands", JSONArray().apply {
                // Bands are written inline with the same three keys as wheelJson, in list order,
                // so their indices survive a round trip through fromJson.
                mx.bands.forEach { put(JSONObject().put("hue", it.hue).put("saturation", it.saturation).put("luminance", it.luminance)) }
            })
        })
        put("colorGrading", JSONObject().apply {
            val cg = grading.colorGrading
            put("enabled", cg.enabled)
            put("shadows", wheelJson(cg.shadows)); put("midtones", wheelJson(cg.midtones))
            put("highlights", wheelJson(cg.highlights)); put("balance", cg.balance)
        })
        put("calibration", JSONObject().apply {
            val cb = grading.calibration
            put("enabled", cb.enabled)
            put("redHue", cb.redHue); put("redSaturation", cb.redSaturation)
            put("greenHue", cb.greenHue); put("greenSaturation", cb.greenSaturation)
            put("blueHue", cb.blueHue); put("blueSaturation", cb.blueSaturation)
        })
        // ProEffectsSection takes enabled last in fromJson, while here it is written first; key
        // order in the object does not matter.
        put("effects", JSONObject().apply {
            val ef = grading.effects
            put("enabled", ef.enabled)
            put("dehaze", ef.dehaze); put("vignette", ef.vignette); put("grain", ef.grain)
        })
    }
}
