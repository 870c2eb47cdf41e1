/*
 * Holds eight process-wide ComposableLambdaImpl instances, built once in the static initializer.
 * Each wraps a lambda object taken from SingletonLambdas or CatalogEntry under a fixed integer
 * key, with false as the second argument.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableHolder2 {
    public static final ComposableLambdaImpl composable1;
    public static final ComposableLambdaImpl composable2;
    public static final ComposableLambdaImpl composable3;
    public static final ComposableLambdaImpl composable4;
    public static final ComposableLambdaImpl composable5;
    public static final ComposableLambdaImpl composable6;
    public static final ComposableLambdaImpl composable7;
    public static final ComposableLambdaImpl composable8;

    static {
        // First access to any field runs this block. The block reads static fields of CatalogEntry
        // and SingletonLambdas, so those classes are initialized before any slot is filled.
        // composable1 and composable5 wrap lambda0 and lambda1. The other six wrap
        // holderContent2–4 and 6–8, matching the field numbers.
        SingletonLambdas lambda0 = SingletonLambdas.lambda0;
        composable1 = new ComposableLambdaImpl(1022335197, false, lambda0);
        CatalogEntry holderContent2 = CatalogEntry.holderContent2;
        composable2 = new ComposableLambdaImpl(835171452, false, holderContent2);
        CatalogEntry holderContent3 = CatalogEntry.holderContent3;
        composable3 = new ComposableLambdaImpl(-635528955, false, holderContent3);
        CatalogEntry holderContent4 = CatalogEntry.holderContent4;
        composable4 = new ComposableLambdaImpl(1428624760, false, holderContent4);
        SingletonLambdas lambda1 = SingletonLambdas.lambda1;
        composable5 = new ComposableLambdaImpl(1111833961, false, lambda1);
        CatalogEntry holderContent6 = CatalogEntry.holderContent6;
        composable6 = new ComposableLambdaImpl(1165416989, false, holderContent6);
        CatalogEntry holderContent7 = CatalogEntry.holderContent7;
        composable7 = new ComposableLambdaImpl(821908526, false, holderContent7);
        CatalogEntry holderContent8 = CatalogEntry.holderContent8;
        composable8 = new ComposableLambdaImpl(1572993272, false, holderContent8);
    }
}
