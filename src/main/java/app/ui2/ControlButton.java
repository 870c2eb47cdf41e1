/*
 * Lists nineteen control button identifiers, whose ordinals follow declaration order from RECORD
 * to EXIT.
 */
package app.ui2;

public enum ControlButton {
  RECORD,
  PAUSE,
  SCREENSHOT,
  MUTE,
  HIGHLIGHT,
  SAVE_CLIP,
  MODE_SWITCH,
  ADJUST,
  LIGHT_STUDIO,
  GUIDES,
  BEAUTY,
  DIRECTOR_DESK,
  DIRECTOR_EDIT,
  SOURCE,
  LINK,
  ACCOUNT,
  SETTINGS,
  MORE,
  EXIT
}
