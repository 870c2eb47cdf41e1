/*
 * Holds Compose state for a settings screen, read once from SharedPreferences at construction.
 * Changes are never written back here, so saving is left to callers.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.pairing.Handshake

class PrefsState(preferences: SharedPreferences) {
	/**
	 * A null host, or one that fails Handshake.isValidHost, becomes empty, so the field never
	 * starts with an invalid host.
	 */
	var receiveHost by mutableStateOf((preferences.getString("receive_host", "") ?: "").let { if (Handshake.isValidHost(it)) it else "" })
	/**
	 * The port is kept as text for editing and falls back to 39871 when none is stored.
	 */
	var receivePort by mutableStateOf(preferences.getInt("receive_port", 39871).toString())
	var label by mutableStateOf("")
	val flagOne = mutableStateOf(false)
	val flagTwo = mutableStateOf(false)
	val deviceName = mutableStateOf(loadRecentEndpoints(preferences))
	val selectedItem = mutableStateOf<String?>(null)
	var token by mutableStateOf("")
	/**
	 * Declared as a val with a delegate, so it reads true and cannot be reassigned through this
	 * property.
	 */
	val autoStart by mutableStateOf(true)
	val pendingAccount = mutableStateOf<String?>(null)
	val pendingTime = mutableStateOf<Long?>(null)
	val muted = mutableStateOf(false)
	val mode = mutableStateOf(emptyList<Any>())
	val flagThree = mutableStateOf(false)
	val flagFour = mutableStateOf(false)
	var flagFive by mutableStateOf(false)
	var lastMessage by mutableStateOf("")
}
