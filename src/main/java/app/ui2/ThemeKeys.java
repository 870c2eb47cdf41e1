/*
 * Creates two ComposableLambdaImpl constants once, at class load, pairing fixed keys with
 * ComposableSlots.ContentSlot11 and ContentSlot12, with tracking turned off.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ThemeKeys {
    public static final ComposableLambdaImpl lightKey;
    public static final ComposableLambdaImpl darkKey;

    static {
        ComposableSlots lightSlot = ComposableSlots.ContentSlot11;
        lightKey = new ComposableLambdaImpl(1672257169, false, lightSlot);
        ComposableSlots darkSlot = ComposableSlots.ContentSlot12;
        darkKey = new ComposableLambdaImpl(-1815899721, false, darkSlot);
    }
}
