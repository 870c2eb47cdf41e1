/*
 * Registry of thirteen shared ComposableLambdaImpl instances, created once when the class is first
 * initialized. Each binds a fixed integer key to a content lambda: nine lambdas come from
 * CatalogEntry registry entries and four from SingletonLambdas lambda2–lambda4. Callers read the
 * static fields directly, so nothing is allocated per use.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableRegistry {
    /**
     * Fields are declared in the order 1, 10–13, then 2–9. The static block assigns them by
     * number, so declaration order carries no meaning.
     */
    public static final ComposableLambdaImpl composable1;
    public static final ComposableLambdaImpl composable10;
    public static final ComposableLambdaImpl composable11;
    public static final ComposableLambdaImpl composable12;
    public static final ComposableLambdaImpl composable13;
    public static final ComposableLambdaImpl composable2;
    public static final ComposableLambdaImpl composable3;
    public static final ComposableLambdaImpl composable4;
    public static final ComposableLambdaImpl composable5;
    public static final ComposableLambdaImpl composable6;
    public static final ComposableLambdaImpl composable7;
    public static final ComposableLambdaImpl composable8;
    public static final ComposableLambdaImpl composable9;

    static {
        // composableN wraps registryContentN for N from 1 to 9 and for 12. Slots 10, 11 and 13
        // take SingletonLambdas lambda2, lambda3 and lambda4 instead, so no registryContent10, 11
        // or 13 is read.
        CatalogEntry registryContent1 = CatalogEntry.registryContent1;
        composable1 = new ComposableLambdaImpl(255102570, false, registryContent1);
        CatalogEntry registryContent2 = CatalogEntry.registryContent2;
        composable2 = new ComposableLambdaImpl(1841317524, false, registryContent2);
        CatalogEntry registryContent3 = CatalogEntry.registryContent3;
        composable3 = new ComposableLambdaImpl(1247453949, false, registryContent3);
        CatalogEntry registryContent4 = CatalogEntry.registryContent4;
        composable4 = new ComposableLambdaImpl(556549980, false, registryContent4);
        CatalogEntry registryContent5 = CatalogEntry.registryContent5;
        composable5 = new ComposableLambdaImpl(-134353989, false, registryContent5);
        CatalogEntry registryContent6 = CatalogEntry.registryContent6;
        composable6 = new ComposableLambdaImpl(-825257958, false, registryContent6);
        CatalogEntry registryContent7 = CatalogEntry.registryContent7;
        composable7 = new ComposableLambdaImpl(-1516161927, false, registryContent7);
        CatalogEntry registryContent8 = CatalogEntry.registryContent8;
        composable8 = new ComposableLambdaImpl(1273895478, false, registryContent8);
        CatalogEntry registryContent9 = CatalogEntry.registryContent9;
        composable9 = new ComposableLambdaImpl(-99398825, false, registryContent9);
        SingletonLambdas lambda2 = SingletonLambdas.lambda2;
        composable10 = new ComposableLambdaImpl(-1952821119, false, lambda2);
        SingletonLambdas lambda3 = SingletonLambdas.lambda3;
        composable11 = new ComposableLambdaImpl(271763403, false, lambda3);
        CatalogEntry registryContent12 = CatalogEntry.registryContent12;
        composable12 = new ComposableLambdaImpl(2026674604, false, registryContent12);
        SingletonLambdas lambda4 = SingletonLambdas.lambda4;
        // All thirteen assignments share one static block. An exception while reading any source
        // field therefore fails initialization of the whole class, not just that slot.
        composable13 = new ComposableLambdaImpl(1034495912, false, lambda4);
    }
}
