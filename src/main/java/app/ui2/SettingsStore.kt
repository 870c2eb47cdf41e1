/*
 * Holds the screen's settings and UI flags as Compose state, seeded from shared preferences at
 * construction. Quality, share mode and saved devices are read once, and the other flags start at
 * fixed defaults. Nothing in this class writes later assignments back to preferences. After the
 * properties are initialized, the init block moves a legacy role entry into share_mode and removes
 * role.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.pairing.BraririaLinkQuickPairInvite
import app.pairing.EncoderQuality
import app.pairing.LinkReadiness
import app.pairing.LinkCodec
import app.util.ClientInfo

class SettingsStore(
    preferences: SharedPreferences,
    initialLanReadiness: LinkReadiness
) {
    var quality by
        mutableStateOf(
            runCatching {
                // A stored name that matches no EncoderQuality makes valueOf throw, and
                // runCatching turns that into CLEAR. A missing key also yields CLEAR.
                EncoderQuality.valueOf(preferences.getString("quality", "CLEAR")
                    ?: "CLEAR")
            }.getOrDefault(EncoderQuality.CLEAR)
        )

    var analysisEnabled by mutableStateOf(false)
    var cameraReady by mutableStateOf(false)
    var captureActive by mutableStateOf(false)
    // The role change held for confirmation (RoleSwitcher.requestAction); null when none is.
    val errorMessage = mutableStateOf<ShareAction?>(null)
    var flashOn by mutableStateOf(false)
    var statusText by mutableStateOf("")
    var gridVisible by mutableStateOf(false)
    var safeAreaVisible by mutableStateOf(false)
    var menuVisible by mutableStateOf(true)

    // Older installs stored "USB_SHARE" under "role" instead of a share mode.
    var shareRole by
        mutableStateOf(
            when {
                // A stored share_mode takes priority. If its name is not a ConnectionType
                // constant, the result is WIRELESS_LINK, and role is not consulted.
                preferences.getString("share_mode", null) != null ->
                    runCatching {
                        ConnectionType.valueOf(preferences.getString("share_mode", null) ?: "")
                    }.getOrDefault(ConnectionType.WIRELESS_LINK)
                preferences.getString("role", null) == "USB_SHARE" -> ConnectionType.WIRED_ADB
                else -> ConnectionType.WIRELESS_LINK
            }
        )

    var devices by
        mutableStateOf<List<BraririaLinkQuickPairInvite>>(LinkCodec.loadValidInvites(preferences))
    var connecting by mutableStateOf(false)
    var selectedDevice by mutableStateOf<String?>(null)
    var previewReady by mutableStateOf(false)
    var lanReadiness by mutableStateOf(initialLanReadiness)
    var filterState by mutableStateOf<List<String>>(emptyList())
    var recording by mutableStateOf(false)
    var levelsVisible by mutableStateOf(false)
    var dialogOpen by mutableStateOf(false)
    val debouncer = ClientInfo(5, false)

    /**
     * This block runs after every property initializer, so shareRole has already read role before
     * role is removed here. A legacy USB_SHARE role is copied into share_mode only when share_mode
     * is absent, and role is removed in every case.
     */
    init {
        preferences.edit().run {
            if (
                preferences.getString("role", null) == "USB_SHARE" &&
                    !preferences.contains("share_mode")
            ) {
                putString("share_mode", ConnectionType.WIRED_ADB.name)
            }
            remove("role")
            apply()
        }
    }
}
