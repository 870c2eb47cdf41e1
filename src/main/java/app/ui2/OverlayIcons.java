package app.ui2;

import c0.a_2;

public abstract class OverlayIcons {
    /**
     * Each is built once at class load, each with its own integer.
     */
    public static final a_2 first = new a_2(1511245462, ComposableLambdas.firstOverlayContent, false);
    public static final a_2 second = new a_2(1485871218, ComposableLambdas.secondOverlayContent, false);
    public static final a_2 third = new a_2(677268526, ComposableLambdas.thirdOverlayContent, false);
}
