/*
 * Four static a_2 values, each pairing an integer key with a callback from FirstRunPageLambda or
 * ScreenContentLambdas, with false as the third argument.
 */
package app.firstrun;

import c0.a_2;

public abstract class ToggleKeys {
    public static final a_2 firstKey = new a_2(1733648059, FirstRunPageLambda.caseTwentyFive, false);
    public static final a_2 secondKey = new a_2(2119510461, FirstRunPageLambda.caseTwentySix, false);
    public static final a_2 thirdKey = new a_2(-1737436734, ScreenContentLambdas.slot24, false);
    public static final a_2 fourthKey = new a_2(-1544505533, ScreenContentLambdas.slot25, false);
}
