/*
 * Persists a value to shared preferences in one of two forms, picked by kind. Kind 0 stores a
 * GuideConfiguration as a JSON string under "current.v1". Any other kind stores an Int under
 * "monitor.analysis.scope.v1".
 */
package app.ui2

import android.content.SharedPreferences
import org.json.JSONObject

class PreferenceWriter(
    private val preferences: SharedPreferences,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A value of the wrong type throws ClassCastException before anything is written.
                // The apply calls below commit to disk asynchronously.
                val config = value as GuideConfiguration
                preferences.edit().putString(
                    "current.v1",
                    JSONObject()
                        .put("version", config.version)
                        .put("grid", config.grid)
                        .put("safe", config.safe)
                        .put("center", config.center)
                        .put("matte", config.matte)
                        .toString()
                ).apply()
            }
            else -> {
                val scope = value as Int
                preferences.edit().putInt("monitor.analysis.scope.v1", scope).apply()
            }
        }
    }
}
