/*
 * Keeps the current grade and the preset list in state flows, backed by JSON strings in private
 * SharedPreferences. load fills both flows on its first call, falling back to defaults on missing
 * or malformed data, and pushes the grade into PreviewController. save clamps a new grade, then
 * publishes, applies and persists it. savePresets publishes and persists the list exactly as
 * given.
 */
package app.lut

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject
import app.android.LookJson

object ProColorStore {
    private val gradingState = MutableStateFlow(ProColorGrading.DEFAULT)
    val gradingFlow = gradingState.asStateFlow()
    private val presetsState = MutableStateFlow<List<ProColorPreset>>(emptyList())
    val presetsFlow = presetsState.asStateFlow()
    /**
     * Set by the first load so later calls return at once, even if that first load found nothing
     * stored.
     */
    private var initialized = false

    fun load(context: Context) {
        if (initialized) return
        initialized = true
        val prefs = context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // A missing, blank or unparsable stored grade yields DEFAULT; a parsed one is clamped
        // before use.
        gradingState.value = prefs.getString(stateKey, null).orEmpty().takeIf { it.isNotBlank() }?.let {
            runCatching { LookJson.fromJson(JSONObject(it)).clamp() }.getOrNull()
        } ?: ProColorGrading.DEFAULT
        // A failure anywhere in parsing the array drops every preset, not just the bad entry.
        presetsState.value = prefs.getString(presetsKey, null).orEmpty().takeIf { it.isNotBlank() }?.let {
            runCatching {
                val array = JSONArray(it)
                buildList {
                    for (index in 0 until array.length()) {
                        val item = array.optJSONObject(index) ?: continue
                        // Entries that are not objects or lack a non-blank id are skipped; names
                        // are cut to 60 characters, and after the loop only the first 50 presets
                        // are kept.
                        val id = item.optString("id").takeIf { value -> value.isNotBlank() } ?: continue
                        add(
                            ProColorPreset(
                                id = id,
                                name = item.optString("name").take(60),
                                state = LookJson.fromJson(
                                    item.optJSONObject("state") ?: JSONObject()
                                ).clamp(),
                                updatedAtMillis = item.optLong("updatedAt")
                            )
                        )
                    }
                }.take(50)
            }.getOrDefault(emptyList())
        } ?: emptyList()
        // The preview is reapplied only when the clamped grade differs from what PreviewController
        // already holds.
        val state = gradingState.value.clamp()
        if (state != PreviewController.colorSpace) {
            PreviewController.colorSpace = state
            PreviewController.reapply()
        }
    }

    fun save(context: Context, next: ProColorGrading) {
        val sanitized = next.clamp()
        // An input that clamps to the current grade changes nothing, including the stored
        // preferences.
        if (sanitized == gradingState.value) return
        gradingState.value = sanitized
        val applied = sanitized.clamp()
        if (applied != PreviewController.colorSpace) {
            PreviewController.colorSpace = applied
            PreviewController.reapply()
        }
        context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
            .putString(stateKey, LookJson.toJson(sanitized.clamp()).toString())
            .apply()
    }

    /**
     * No clamping, truncation or id check happens here; load applies those limits when the list is
     * read back.
     */
    fun savePresets(context: Context, presets: List<ProColorPreset>) {
        presetsState.value = presets
        context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
            .putString(
                presetsKey,
                JSONArray().apply {
                    presets.forEach { preset ->
                        put(
                            JSONObject()
                                .put("id", preset.id)
                                .put("name", preset.name)
                                .put("state", LookJson.toJson(preset.state))
                                .put("updatedAt", preset.updatedAtMillis)
                        )
                    }
                }.toString()
            )
            .apply()
    }

    private const val prefsName = "brariria_pro_color_v1"
    private const val stateKey = "pro_color.state.v1"
    private const val presetsKey = "pro_color.presets.v1"
}
