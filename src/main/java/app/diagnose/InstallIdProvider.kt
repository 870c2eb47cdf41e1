/*
 * Returns a 16-character install identifier that persists, generating and storing one in private
 * shared preferences on first use.
 */
package app.diagnose

import android.content.Context
import java.security.SecureRandom

object InstallIdProvider {
    val ID_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toCharArray()

    fun getOrCreateInstallId(context: Context): String {
        val prefs = context.getSharedPreferences("ccdp_install", Context.MODE_PRIVATE)
        val existing = prefs.getString("app_install_id", null)
        // A stored value of any other length is replaced.
        if (existing != null && existing.length == 16) return existing

        val random = SecureRandom()
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        val sb = StringBuilder(16)
        for (i in 0 until 16) {
            // The 32 characters divide 256 evenly, so each is equally likely; byte 0xFF maps to
            // index 255 % 32 = 31.
            val idx = (bytes[i].toInt() and 0xFF) % ID_CHARS.size
            sb.append(ID_CHARS[idx])
        }
        val id = sb.toString()
        prefs.edit().putString("app_install_id", id).apply()
        return id
    }
}
