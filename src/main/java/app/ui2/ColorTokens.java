/*
 * Holds six composable lambdas as static constants, four wrapping TokenContent blocks and two
 * (PRIMARY, SURFACE) wrapping ColorTokenContent blocks. Each is built once at class load from a
 * fixed integer key and false, so every reader shares one instance.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Abstract and made only of static fields, so it is used through the constants and is not
 * instantiated.
 */
public abstract class ColorTokens {
   public static final ComposableLambdaImpl ACCENT_TOKEN = new ComposableLambdaImpl(1443619588, false, TokenContent.accent);
   public static final ComposableLambdaImpl ERROR_TOKEN = new ComposableLambdaImpl(254342298, false, TokenContent.error);
   public static final ComposableLambdaImpl PRIMARY_TOKEN = new ComposableLambdaImpl(613163693, false, ColorTokenContent.primary);
   public static final ComposableLambdaImpl SECONDARY_TOKEN = new ComposableLambdaImpl(20122116, false, TokenContent.secondary);
   public static final ComposableLambdaImpl SURFACE_TOKEN = new ComposableLambdaImpl(257019773, false, ColorTokenContent.surface);
   public static final ComposableLambdaImpl WARNING_TOKEN = new ComposableLambdaImpl(-1581504819, false, TokenContent.warning);
}
