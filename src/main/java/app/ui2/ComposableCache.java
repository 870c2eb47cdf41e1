package app.ui2;

public abstract class ComposableCache {
    public static final c0.a_2 lambdaCache;

    static {
        // Built once when the class loads, then shared by every use.
        lambdaCache = new c0.a_2(359230144, ComposeLambdas.windowEnergy, false);
    }
}
