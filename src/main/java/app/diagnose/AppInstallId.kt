/*
 * Gives the app install a random 16-character id, kept in private SharedPreferences and reused on
 * later calls. A stored value is returned only if it has 16 characters; otherwise 16 random bytes
 * each pick one letter of ALPHABET, and the result is saved.
 */
package app.diagnose

import android.content.Context
import java.security.SecureRandom

/**
 * 本安装的不透明 ID。
 *
 * 作用域：
 * - **同安装内稳定**：SharedPreferences `app_install_id`，卸载清除即清除。
 *
 * 格式：16 字节 CSPRNG → 32 个可读字符的字母表（无 0/1/I/O）→ 16 字符字符串。
 */
object AppInstallId {
    private const val PREFS = "ccdp_install"
    private const val KEY = "app_install_id"

    /** 字母表去掉易混淆的 0/1/I/O。 */
    private val ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toCharArray()

    fun getOrCreateInstallId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val existing = prefs.getString(KEY, null)
        if (existing != null && existing.length == 16) return existing

        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        val sb = StringBuilder(16)
        for (b in bytes) {
            // 取低 5 bit → 字母表索引，避免偏置
            val idx = (b.toInt() and 0xFF) % ALPHABET.size
            sb.append(ALPHABET[idx])
        }
        val generated = sb.toString()
        // apply writes asynchronously, so the id is returned without waiting for the write.
        prefs.edit().putString(KEY, generated).apply()
        return generated
    }
}
