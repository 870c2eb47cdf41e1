/*
 * Builds nine ComposableLambdaImpl singletons once, when the class is first initialized, so every
 * reader of a field shares the same instance instead of creating a new wrapper. Each wraps a
 * ready-made lambda object from BodyLambdas or SlotLambdas together with a fixed integer key and
 * false as its tracked flag.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons2 {
    public static final ComposableLambdaImpl lambda0;
    public static final ComposableLambdaImpl lambda1;
    public static final ComposableLambdaImpl lambda2;
    public static final ComposableLambdaImpl lambda3;
    public static final ComposableLambdaImpl lambda4;
    public static final ComposableLambdaImpl lambda5;
    public static final ComposableLambdaImpl lambda6;
    public static final ComposableLambdaImpl lambda7;
    public static final ComposableLambdaImpl lambda8;

    static {
        // The nine keys are all different, and each field keeps its own key and wrapped lambda.
        // The assignments run in the order written, lambda0 first, and all finish before any field
        // can be read from another class.
        BodyLambdas singletonsLambda0 = BodyLambdas.singletonsLambda0;
        // The wrapped lambda comes from the static entry read just above, so the same object backs
        // this field for the life of the class.
        lambda0 = new ComposableLambdaImpl(-1989885498, false, singletonsLambda0);
        SlotLambdas singletonsLambda1 = SlotLambdas.singletonsLambda1;
        lambda1 = new ComposableLambdaImpl(42993169, false, singletonsLambda1);
        SlotLambdas singletonsLambda2 = SlotLambdas.singletonsLambda2;
        lambda2 = new ComposableLambdaImpl(950150606, false, singletonsLambda2);
        BodyLambdas singletonsLambda3 = BodyLambdas.singletonsLambda3;
        lambda3 = new ComposableLambdaImpl(1269603666, false, singletonsLambda3);
        BodyLambdas singletonsLambda4 = BodyLambdas.singletonsLambda4;
        lambda4 = new ComposableLambdaImpl(371395209, false, singletonsLambda4);
        BodyLambdas singletonsLambda5 = BodyLambdas.singletonsLambda5;
        lambda5 = new ComposableLambdaImpl(-1527768375, false, singletonsLambda5);
        SlotLambdas singletonsLambda6 = SlotLambdas.singletonsLambda6;
        lambda6 = new ComposableLambdaImpl(-50665456, false, singletonsLambda6);
        BodyLambdas singletonsLambda7 = BodyLambdas.singletonsLambda7;
        lambda7 = new ComposableLambdaImpl(116984735, false, singletonsLambda7);
        SlotLambdas singletonsLambda8 = SlotLambdas.singletonsLambda8;
        lambda8 = new ComposableLambdaImpl(89778392, false, singletonsLambda8);
    }
}
