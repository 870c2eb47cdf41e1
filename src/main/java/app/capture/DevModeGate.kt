package app.capture

import android.content.SharedPreferences
import java.security.MessageDigest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Secret gate that unlocks Dev Mode.
 * The password is never stored in plaintext — only a prefix of its SHA-256 hash.
 */
object DevModeGate {
    private val unlockedState = MutableStateFlow(false)
    val unlockedFlow: StateFlow<Boolean> = unlockedState.asStateFlow()

    /**
     * While prefs is null, an unlock is held in memory only and is not persisted.
     */
    var prefs: SharedPreferences? = null

    /** Call with any candidate string. Returns true if unlocked. */
    fun tryUnlock(password: String): Boolean {
        // Surrounding whitespace is ignored, and blank input never unlocks.
        val candidate = password.trim()
        if (candidate.isEmpty()) return false
        // Compare the SHA-256 of the trimmed candidate against the known hash prefix of the real password.
        // Password itself is never written out; only part of its hash is stored here.
        val sha = MessageDigest.getInstance("SHA-256")
            .digest(candidate.toByteArray())
        // Produces lowercase hex with two characters per byte, so the 16-character prefix covers
        // the first 8 bytes of the digest.
        val hex = sha.joinToString("") { b -> "%02x".format(b) }
        if (!hex.startsWith("30b4376cbd379058")) return false
        prefs?.edit()?.putBoolean("dev_mode_unlocked", true)?.apply()
        unlockedState.value = true
        return true
    }
}
