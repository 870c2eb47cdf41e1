package app.firstrun

import android.content.SharedPreferences

/**
 * Replaces the legacy "role" key: a "USB_SHARE" role becomes share mode "WIRED_ADB" unless a
 * share mode is already stored, and the role key is removed.
 */
internal class ShareRoleMigration(
    private val prefs: SharedPreferences,
) {
    suspend fun migrate() {
        val legacyRole = prefs.getString("role", null)
        val edit =
            prefs.edit().apply {
                // A share mode that is already stored wins over the legacy role.
                if (legacyRole == "USB_SHARE" && !prefs.contains("share_mode")) {
                    putString("share_mode", "WIRED_ADB")
                }
                // The role is removed whatever its value, so a later run finds nothing to change.
                remove("role")
            }
        edit.apply()
    }
}
