/*
 * Holds one composable lambda, built once at class load under a fixed integer key, that wraps
 * ComposeLambdas.windowEnergy.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableCache {
    public static final ComposableLambdaImpl lambdaCache;

    static {
        lambdaCache = new ComposableLambdaImpl(359230144, false, ComposeLambdas.windowEnergy);
    }
}
