/*
 * Builds two ComposableLambdaImpl constants once, at class load, each with a fixed key, tracking
 * off, and a preset block from ComposableContent or ComposableSlots.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class DrawerKeys {
    public static final ComposableLambdaImpl keyOne;
    public static final ComposableLambdaImpl keyTwo;

    static {
        ComposableContent content = ComposableContent.DEFAULT;
        keyOne = new ComposableLambdaImpl(-765189897, false, content);
        ComposableSlots slot = ComposableSlots.ContentSlot13;
        keyTwo = new ComposableLambdaImpl(2097995050, false, slot);
    }
}
