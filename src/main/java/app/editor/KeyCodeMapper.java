package app.editor;

import android.view.KeyEvent;

/**
 * Contract for turning a key event into an integer editing command code.
 */
public interface KeyCodeMapper {
    int mapKeyCode(KeyEvent event);
}
