package app.ui2;

/**
 * Each holder is built once at class load and shared. None references another, so the order of
 * assignment has no effect.
 */
public abstract class ComposableLambdaCache {
    public static final c0.a_2 debouncerLambda;
    public static final c0.a_2 lambda5Cache;
    public static final c0.a_2 lambda6Cache;
    public static final c0.a_2 lambda7Cache;
    public static final c0.a_2 lambda8Cache;
    public static final c0.a_2 lambda9Cache;
    public static final c0.a_2 lastFrameTimeLambda;
    public static final c0.a_2 lastRouteTimeLambda;
    public static final c0.a_2 lastTimedTimeLambda;
    public static final c0.a_2 previousMagnitudeLambda;
    public static final c0.a_2 previousSpectrumLambda;
    public static final c0.a_2 spikeStreakLambda;

    static {
        debouncerLambda = new c0.a_2(1770985669, ComposeLambdas.debouncer, false);
        lastRouteTimeLambda = new c0.a_2(123105081, ComposeLambdas.lastRouteTime, false);
        lambda6Cache = new c0.a_2(9650046, SingletonLambdas.lambda6, false);
        lambda7Cache = new c0.a_2(2000100138, SingletonLambdas.lambda7, false);
        lambda8Cache = new c0.a_2(-24923890, SingletonLambdas.lambda8, false);
        lambda9Cache = new c0.a_2(-1029417915, SingletonLambdas.lambda9, false);
        lastTimedTimeLambda = new c0.a_2(256522443, ComposeLambdas.lastTimedTime, false);
        previousSpectrumLambda = new c0.a_2(470339586, ComposeLambdas.previousSpectrum, false);
        previousMagnitudeLambda = new c0.a_2(1602428500, ComposeLambdas.previousMagnitude, false);
        lastFrameTimeLambda = new c0.a_2(-132094124, ComposeLambdas.lastFrameTime, false);
        spikeStreakLambda = new c0.a_2(844638285, ComposeLambdas.spikeStreak, false);
        lambda5Cache = new c0.a_2(1275483046, SingletonLambdas.lambda5, false);
    }
}
