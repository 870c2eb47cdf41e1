/*
 * Eight actions a hotkey may trigger; the constants carry no data.
 */
package app.capture3;

public enum HotkeyAction
{
    TOGGLE_RECORDING,
    TAKE_SCREENSHOT,
    TOGGLE_FULLSCREEN,
    EXIT_FULLSCREEN,
    TOGGLE_PAUSE,
    TOGGLE_MUTE,
    MARK_HIGHLIGHT,
    SAVE_REPLAY,
}
