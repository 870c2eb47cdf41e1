/*
 * Turns a key event into an integer editing command code, with 0 meaning the key has no command.
 * Type 0 is the base table: it checks Ctrl+Shift first, then Ctrl, then Shift, then unmodified
 * keys, so a more specific modifier combination always wins. Any other type first looks for Alt
 * and Shift+Alt arrow keys. When none of those match, it hands the event to
 * KeyMappers.defaultKeyMapper, which wraps a type-0 mapper. Most keys are compared by their key
 * code, except in the Ctrl branch, which derives its key from the whole event.
 */
package app.editor;

import android.view.KeyEvent;

import keyinput.KeyEvents;
import keyinput.Keys;

import util.KeyCodes;

public final class EditorKeyMapper implements KeyCodeMapper {
    /**
     * 0 selects the base table; any other value selects the Alt layer that falls back to the
     * shared default mapper.
     */
    public final int mapperType;

    public EditorKeyMapper(int mapperType) {
        this.mapperType = mapperType;
    }

    @Override
    public final int mapKeyCode(KeyEvent event) {
        // 0 is the no-command result, returned whenever a branch finds no match.
        int command = 0;
        switch (this.mapperType) {
            case 0:
                // reading the field makes sure KeyMappingInit is initialized first
                int token = KeyMappingInit.token;
                // Tested before plain Ctrl so that Ctrl+Shift combinations never reach the Ctrl
                // table. Only Ctrl+Shift+Z has a command, 47, the same code as Ctrl+Y. Every other
                // Ctrl+Shift key returns 0.
                if (event.isCtrlPressed() && event.isShiftPressed()) {
                    long shortcutKey = KeyCodes.toKey(event.getKeyCode());
                    if (Keys.same(shortcutKey, ProbeCancelContinuation.keyZ)) {
                        return 47;
                    }
                    return command;
                }
                if (event.isCtrlPressed()) {
                    long ctrlKey = KeyEvents.keyOf(event);
                    // Both Ctrl+C and Ctrl+Insert map to 17, the same code as the plain copy key.
                    if (Keys.same(ctrlKey, ProbeCancelContinuation.keyC) || Keys.same(ctrlKey, ProbeCancelContinuation.insert)) {
                        return 17;
                    }
                    // Ctrl+V skips this block and falls through to the shared return of 18 below.
                    // Ctrl+X gives 19, Ctrl+A 26, Ctrl+Y 47 and Ctrl+Z 46, and any other Ctrl key
                    // gives 0.
                    if (!Keys.same(ctrlKey, ProbeCancelContinuation.keyV)) {
                        if (Keys.same(ctrlKey, ProbeCancelContinuation.keyX)) {
                            return 19;
                        }
                        if (Keys.same(ctrlKey, ProbeCancelContinuation.keyA)) {
                            return 26;
                        }
                        if (Keys.same(ctrlKey, ProbeCancelContinuation.keyY)) {
                            return 47;
                        }
                        if (Keys.same(ctrlKey, ProbeCancelContinuation.keyZ)) {
                            return 46;
                        }
                        return command;
                    }
                } else if (event.isCtrlPressed()) {
                    return command;
                } else {
                    // Shifted navigation keys get their own codes 27 to 32 and 39 to 40, separate
                    // from the unshifted 1, 2, 11 to 14, 7 and 8. Shift+Insert falls through to
                    // 18, and any other shifted key gives 0.
                    if (event.isShiftPressed()) {
                        long shiftKey = KeyCodes.toKey(event.getKeyCode());
                        if (Keys.same(shiftKey, ProbeCancelContinuation.directionLeft)) {
                            return 27;
                        }
                        if (Keys.same(shiftKey, ProbeCancelContinuation.directionRight)) {
                            return 28;
                        }
                        if (Keys.same(shiftKey, ProbeCancelContinuation.directionUp)) {
                            return 29;
                        }
                        if (Keys.same(shiftKey, ProbeCancelContinuation.directionDown)) {
                            return 30;
                        }
                        if (Keys.same(shiftKey, ProbeCancelContinuation.pageUp)) {
                            return 31;
                        }
                        if (Keys.same(shiftKey, ProbeCancelContinuation.pageDown)) {
                            return 32;
                        }
                        if (Keys.same(shiftKey, ProbeCancelContinuation.moveHome)) {
                            return 39;
                        }
                        if (Keys.same(shiftKey, ProbeCancelContinuation.moveEnd)) {
                            return 40;
                        }
                        if (!Keys.same(shiftKey, ProbeCancelContinuation.insert)) {
                            return command;
                        }
                    } else {
                        // Unmodified keys: arrows, page and home/end keys move, and enter,
                        // backspace, delete and tab get their own codes. The dedicated paste key
                        // falls through to 18, while the cut and copy keys share codes 19 and 17
                        // with Ctrl+X and Ctrl+C.
                        long plainKey = KeyCodes.toKey(event.getKeyCode());
                        if (Keys.same(plainKey, ProbeCancelContinuation.directionLeft)) {
                            return 1;
                        }
                        if (Keys.same(plainKey, ProbeCancelContinuation.directionRight)) {
                            return 2;
                        }
                        if (Keys.same(plainKey, ProbeCancelContinuation.directionUp)) {
                            return 11;
                        }
                        if (Keys.same(plainKey, ProbeCancelContinuation.directionDown)) {
                            return 12;
                        }
                        if (Keys.same(plainKey, ProbeCancelContinuation.pageUp)) {
                            return 13;
                        }
                        if (Keys.same(plainKey, ProbeCancelContinuation.pageDown)) {
                            return 14;
                        }
                        if (Keys.same(plainKey, ProbeCancelContinuation.moveHome)) {
                            return 7;
                        }
                        if (Keys.same(plainKey, ProbeCancelContinuation.moveEnd)) {
                            return 8;
                        }
                        if (Keys.same(plainKey, ProbeCancelContinuation.enter)) {
                            return 44;
                        }
                        if (Keys.same(plainKey, ProbeCancelContinuation.backspace)) {
                            return 20;
                        }
                        if (Keys.same(plainKey, ProbeCancelContinuation.delete)) {
                            return 21;
                        }
                        if (!Keys.same(plainKey, ProbeCancelContinuation.paste)) {
                            if (Keys.same(plainKey, ProbeCancelContinuation.cut)) {
                                return 19;
                            }
                            if (Keys.same(plainKey, ProbeCancelContinuation.copy)) {
                                return 17;
                            }
                            if (Keys.same(plainKey, ProbeCancelContinuation.tab)) {
                                return 45;
                            }
                            return command;
                        }
                    }
                }
                // Shared exit for every paste gesture: Ctrl+V, Shift+Insert and the plain paste
                // key all end here with 18.
                return 18;
            default:
                // Shift+Alt is checked before Alt alone, because an event with both modifiers
                // would also satisfy the Alt test. Its arrows map to 41, 42, 33 and 34.
                if (event.isShiftPressed() && event.isAltPressed()) {
                    long shiftAltKey = KeyCodes.toKey(event.getKeyCode());
                    if (Keys.same(shiftAltKey, ProbeCancelContinuation.directionLeft)) {
                        command = 41;
                    } else if (Keys.same(shiftAltKey, ProbeCancelContinuation.directionRight)) {
                        command = 42;
                    } else if (Keys.same(shiftAltKey, ProbeCancelContinuation.directionUp)) {
                        command = 33;
                    } else if (Keys.same(shiftAltKey, ProbeCancelContinuation.directionDown)) {
                        command = 34;
                    }
                } else if (event.isAltPressed()) {
                    // Alt without Shift maps the arrows to 9, 10, 15 and 16; any other Alt key
                    // leaves command at 0.
                    long altKey = KeyCodes.toKey(event.getKeyCode());
                    if (Keys.same(altKey, ProbeCancelContinuation.directionLeft)) {
                        command = 9;
                    } else if (Keys.same(altKey, ProbeCancelContinuation.directionRight)) {
                        command = 10;
                    } else if (Keys.same(altKey, ProbeCancelContinuation.directionUp)) {
                        command = 15;
                    } else if (Keys.same(altKey, ProbeCancelContinuation.directionDown)) {
                        command = 16;
                    }
                }
                // Anything the Alt layer did not claim, including every event without Alt, is
                // passed to the shared default mapper, so the base table still applies. Ctrl+C,
                // for example, still yields 17 here.
                if (command == 0) {
                    return KeyMappers.defaultKeyMapper.mapKeyCode(event);
                }
                return command;
        }
    }
}
