/*
 * Seven public static a_2 values pair integer keys with callbacks from FirstRunPageLambda,
 * ScreenContentLambdas and TimeoutPolicy.
 */
package app.firstrun;

import c0.a_2;

public abstract class PrefKeys {
    public static final a_2 firstKey = new a_2(-2101151939, FirstRunPageLambda.caseTwentySeven, false);
    public static final a_2 secondKey = new a_2(-226621276, FirstRunPageLambda.caseTwentyEight, false);
    public static final a_2 thirdKey = new a_2(-879180173, FirstRunPageLambda.caseTwentyNine, false);
    public static final a_2 fourthKey = new a_2(268283832, ScreenContentLambdas.slot26, false);
    public static final a_2 fifthKey = new a_2(-568511111, ScreenContentLambdas.slot27, false);

    static {
        // Built during class initialization between fifthKey and sixthKey but never stored, so
        // only the effect of running the a_2 constructor remains.
        new a_2(548103088, ScreenContentLambdas.slot28, false);
    }

    public static final a_2 sixthKey = new a_2(-1624171825, TimeoutPolicy.initialWait, false);
    public static final a_2 seventhKey = new a_2(1212236719, TimeoutPolicy.shortWait, false);
}
