/*
 * Builds three static composable lambdas at class load, each wrapping a different
 * ComposableLambdas entry under its own fixed key, with false as the second argument.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;


public abstract class OverlayIcons {
    public static final ComposableLambdaImpl first = new ComposableLambdaImpl(1511245462, false, ComposableLambdas.firstOverlayContent);
    public static final ComposableLambdaImpl second = new ComposableLambdaImpl(1485871218, false, ComposableLambdas.secondOverlayContent);
    public static final ComposableLambdaImpl third = new ComposableLambdaImpl(677268526, false, ComposableLambdas.thirdOverlayContent);
}
