/*
 * Reacts to updates of a window's blur flag: accept stores the incoming Boolean in the shared
 * MutableState, then rewrites the window's layout params so the blur radius and dim amount match
 * it.
 */
package app.appearance;

import androidx.compose.runtime.MutableState;

import android.view.Window;
import android.view.WindowManager;

import java.util.function.Consumer;

public final class WindowBlurListener implements Consumer {
    public final Window window;
    public final MutableState blurState;

    public WindowBlurListener(Window window, MutableState mutableState) {
        this.window = window;
        this.blurState = mutableState;
    }

    @Override
    public final void accept(Object object) {
        boolean blurEnabled;
        Boolean bool = (Boolean)object;
        // A null value throws NullPointerException here, before the state or the window changes.
        bool.getClass();
        this.blurState.setValue(bool);
        Window window = this.window;
        // Blur the content behind the window and lighten the dim while blur is on
        WindowManager.LayoutParams attributes = window.getAttributes();
        blurEnabled = bool.booleanValue();
        attributes.setBlurBehindRadius(blurEnabled ? 24 : 0);
        blurEnabled = bool.booleanValue();
        // For example, true gives radius 24 and dim 0.18, while false gives radius 0 and dim 0.45.
        attributes.dimAmount = blurEnabled ? 0.18f : 0.45f;
        // The edited params take effect only once they are passed back through setAttributes.
        window.setAttributes(attributes);
    }
}
