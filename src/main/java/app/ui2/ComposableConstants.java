/*
 * Builds three shared ComposableLambdaImpl instances once, when the class is first initialised.
 * Each one pairs a fixed key with a body taken from ComposableSingletons1 or
 * ComposableSingletons2, and passes false for the tracked flag.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Compose ラムダの静的インスタンス。
 */
public abstract class ComposableConstants {
    public static final ComposableLambdaImpl lambda1;
    public static final ComposableLambdaImpl lambda2;
    public static final ComposableLambdaImpl lambda3;

    static {
        ComposableSingletons1 body1 = ComposableSingletons1.LAMBDA1_BODY;
        lambda1 = new ComposableLambdaImpl(-1861520645, false, body1);
        ComposableSingletons2 body2 = ComposableSingletons2.LAMBDA2_BODY;
        lambda2 = new ComposableLambdaImpl(1009876546, false, body2);
        ComposableSingletons2 body3 = ComposableSingletons2.LAMBDA3_BODY;
        lambda3 = new ComposableLambdaImpl(-1227558112, false, body3);
    }
}
