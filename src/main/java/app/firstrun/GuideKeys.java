/*
 * Nine static a_2 values, each pairing a fixed integer key with a callback taken from
 * TimeoutPolicy, ScreenContentLambdas or ContentLambda; every one passes false as the third
 * argument.
 */
package app.firstrun;

import c0.a_2;

public abstract class GuideKeys {
    public static final a_2 firstKey = new a_2(-1910333282, TimeoutPolicy.longWait, false);
    public static final a_2 secondKey = new a_2(-404120659, TimeoutPolicy.extraLongWait, false);
    public static final a_2 thirdKey = new a_2(-1887812813, ScreenContentLambdas.slot29, false);
    public static final a_2 fourthKey = new a_2(128714774, TimeoutPolicy.retryWait, false);
    public static final a_2 fifthKey = new a_2(1501553829, TimeoutPolicy.backoffWait, false);
    public static final a_2 sixthKey = new a_2(-2099171548, TimeoutPolicy.maxWait, false);
    /**
     * The seventh and ninth keys use the two shared ContentLambda instances, variants 0 and 1.
     */
    public static final a_2 seventhKey = new a_2(-906702024, ContentLambda.titleContent, false);
    public static final a_2 eighthKey = new a_2(-498005501, TimeoutPolicy.idleWait, false);
    public static final a_2 ninthKey = new a_2(694464023, ContentLambda.subtitleContent, false);
}
