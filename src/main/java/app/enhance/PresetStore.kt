/*
 * Persists up to eight named enhancement presets as one JSON array string in private shared
 * preferences. savePresets writes each preset's profile fields, id and cleaned name. loadPresets
 * reads them back, checks the size, skips malformed or invalid entries and keeps only the first
 * entry for each repeated id.
 */
package app.enhance

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.min

// SharedPreferences-backed store for named presets, kept as a JSON array.
internal class PresetStore(context: Context) {
    /**
     * The preferences file name is fixed, so changing it would leave presets saved earlier unread.
     */
    private val prefs = context.applicationContext
        .getSharedPreferences("v21-picture-presets", Context.MODE_PRIVATE)

    fun loadPresets(): List<NamedPreset> {
        // A missing key yields an empty list, not an error.
        val raw = prefs.getString("presets", null) ?: return emptyList()
        return try {
            // Blank strings and strings over 65,536 characters are rejected before parsing, and
            // this return leaves loadPresets directly.
            if (raw.isBlank() || raw.length > 64 * 1024) return emptyList()
            // If the whole array fails to parse, the catch below turns that into an empty list as
            // well.
            val array = JSONArray(raw)
            (0 until min(array.length(), 8))
                .mapNotNull { index ->
                    // A malformed entry is skipped without dropping the others.
                    runCatching {
                        val item = array.getJSONObject(index)
                        // Ids must have 1 to 64 characters, and any other length drops the entry.
                        val id = item.getString("id").takeIf { it.isNotEmpty() && it.length <= 64 } ?: return@runCatching null
                        // This is the same cleaning that savePresets applies, so "Ni\tght" becomes
                        // "Night", and a name that ends up blank drops the entry.
                        val name = item.getString("name").trim()
                            .filterNot(Char::isISOControl).take(24).takeIf { it.isNotBlank() } ?: return@runCatching null
                        // An entry is dropped when parseProfile returns null for it.
                        NamedPreset(id, name, EnhancerUtils.parseProfile(item) ?: return@runCatching null)
                    }.getOrNull()
                }
                .distinctBy { it.id }
        } catch (throwable: Throwable) {
            emptyList()
        }
    }

    fun savePresets(presets: ArrayList<NamedPreset>) {
        val array = JSONArray()
        // Only the first eight presets are written, which matches the eight that loadPresets reads
        // back.
        presets.take(8).forEach { slot ->
            val p = slot.profile
            array.put(
                JSONObject()
                    .put("v", 1)
                    .put("resolutionMode", p.resolutionMode.name)
                    .put("dualPassMode", p.dualPassMode.name)
                    .put("aaPlacement", p.aaPlacement.name)
                    .put("hdrMode", p.hdrMode.name)
                    .put("cleanDenoise", p.cleanDenoise)
                    .put("cleanDeband", p.cleanDeband)
                    .put("cleanFxaa", p.cleanFxaa)
                    .put(
                        "cleanLayers",
                        JSONArray().apply {
                            // At most three clean layers are stored for each preset, and any extra
                            // layers are discarded.
                            p.cleanLayers.take(3).forEach { layer ->
                                put(JSONObject().put("denoise", layer.denoise).put("deband", layer.deband).put("weight", layer.weight))
                            }
                        },
                    )
                    .put("detailSharpness", p.detailSharpness)
                    .put("detailAntiRinging", p.detailAntiRinging)
                    .put(
                        "secondPass",
                        JSONObject()
                            .put("enabled", p.secondPassDetail.enabled)
                            .put("sharpness", p.secondPassDetail.sharpness)
                            .put("antiRinging", p.secondPassDetail.antiRinging),
                    )
                    .put("hudTextProtection", p.hudTextProtection)
                    .put("skinProtection", p.skinProtection)
                    .put(
                        "picture",
                        JSONObject()
                            .put("enabled", p.picture.enabled)
                            .put("automatic", p.picture.automatic)
                            .put("autoAmount", p.picture.autoAmount)
                            .put("strengthMix", p.picture.strengthMix)
                            .put("shadowLift", p.picture.shadowLift)
                            .put("highlightProtect", p.picture.highlightProtect)
                            .put("clarity", p.picture.clarity)
                            .put("vibrance", p.picture.vibrance)
                            .put("chromaKeep", p.picture.chromaKeep)
                            .put("hueShift", p.picture.hueShift)
                            .put("neutralBalance", p.picture.neutralBalance)
                            .put("lumaKeep", p.picture.lumaKeep)
                            .put("localCompression", p.picture.localCompression)
                            .put("temporalStability", p.picture.temporalStability),
                    )
                    .put("frameGenMode", p.frameGenMode.name)
                    .put("exclusionZone", p.exclusionZone.name)
                    .put("frameBudgetMs", p.frameBudgetMs)
                    .put("id", slot.id)
                    .put("name", slot.name.trim().filterNot(Char::isISOControl).take(24)),
            )
        }
        // The whole array replaces the previous value in one put, and apply commits it
        // asynchronously.
        prefs.edit().putString("presets", array.toString()).apply()
    }
}
