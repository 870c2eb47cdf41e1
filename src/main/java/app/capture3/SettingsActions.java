/*
 * One fixed list of three Android settings intent actions, in order: cast settings, Wi-Fi display
 * settings and display settings.
 */
package app.capture3;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class SettingsActions {
   public static final List CAST_SETTINGS_ACTIONS = CollectionsKt.listOf(new String[]{"android.settings.CAST_SETTINGS", "android.settings.WIFI_DISPLAY_SETTINGS", "android.settings.DISPLAY_SETTINGS"});
}
