/*
 * Holds one ComposableLambdaImpl over SingletonSlots.Frame, built once when the class loads.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;


public abstract class DefaultKeys {
    public static final ComposableLambdaImpl defaultSetting = new ComposableLambdaImpl(1374733291, false, SingletonSlots.Frame);
}
