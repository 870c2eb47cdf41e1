/*
 * Builds twelve composable lambda wrappers once, when the class is first loaded, and exposes them
 * as static fields so every caller reuses the same instances. Each wraps a body from
 * ComposeLambdas or SingletonLambdas under a fixed integer key, with false passed as the tracked
 * flag. The Compose runtime uses that key when it starts the lambda's group, so keys need to stay
 * distinct and unchanged.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableLambdaCache {
    public static final ComposableLambdaImpl debouncerLambda;
    public static final ComposableLambdaImpl lambda5Cache;
    public static final ComposableLambdaImpl lambda6Cache;
    public static final ComposableLambdaImpl lambda7Cache;
    public static final ComposableLambdaImpl lambda8Cache;
    public static final ComposableLambdaImpl lambda9Cache;
    public static final ComposableLambdaImpl lastFrameTimeLambda;
    public static final ComposableLambdaImpl lastRouteTimeLambda;
    public static final ComposableLambdaImpl lastTimedTimeLambda;
    public static final ComposableLambdaImpl previousMagnitudeLambda;
    public static final ComposableLambdaImpl previousSpectrumLambda;
    public static final ComposableLambdaImpl spikeStreakLambda;

    static {
        debouncerLambda = new ComposableLambdaImpl(1770985669, false, ComposeLambdas.debouncer);
        lastRouteTimeLambda = new ComposableLambdaImpl(123105081, false, ComposeLambdas.lastRouteTime);
        lambda6Cache = new ComposableLambdaImpl(9650046, false, SingletonLambdas.lambda6);
        lambda7Cache = new ComposableLambdaImpl(2000100138, false, SingletonLambdas.lambda7);
        lambda8Cache = new ComposableLambdaImpl(-24923890, false, SingletonLambdas.lambda8);
        lambda9Cache = new ComposableLambdaImpl(-1029417915, false, SingletonLambdas.lambda9);
        lastTimedTimeLambda = new ComposableLambdaImpl(256522443, false, ComposeLambdas.lastTimedTime);
        previousSpectrumLambda = new ComposableLambdaImpl(470339586, false, ComposeLambdas.previousSpectrum);
        previousMagnitudeLambda = new ComposableLambdaImpl(1602428500, false, ComposeLambdas.previousMagnitude);
        lastFrameTimeLambda = new ComposableLambdaImpl(-132094124, false, ComposeLambdas.lastFrameTime);
        spikeStreakLambda = new ComposableLambdaImpl(844638285, false, ComposeLambdas.spikeStreak);
        lambda5Cache = new ComposableLambdaImpl(1275483046, false, SingletonLambdas.lambda5);
    }
}
