/*
 * Holds two static a_2 values, each pairing an integer key with a FirstRunPageLambda entry.
 */
package app.firstrun;

import c0.a_2;

public abstract class FlagKeys {
    public static final a_2 primaryKey = new a_2(1620012027, FirstRunPageLambda.caseTwentyThree, false);
    public static final a_2 secondaryKey = new a_2(-931925324, FirstRunPageLambda.caseTwentyFour, false);
}
