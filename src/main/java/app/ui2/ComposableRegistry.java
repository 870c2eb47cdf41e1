package app.ui2;

/**
 * Thirteen fields are created once in the static initialiser. Declaration order is alphabetical,
 * but assignment runs from 1 to 13. Every instance passes false as the third argument.
 */
public abstract class ComposableRegistry {
    public static final c0.a_2 composable1;
    public static final c0.a_2 composable10;
    public static final c0.a_2 composable11;
    public static final c0.a_2 composable12;
    public static final c0.a_2 composable13;
    public static final c0.a_2 composable2;
    public static final c0.a_2 composable3;
    public static final c0.a_2 composable4;
    public static final c0.a_2 composable5;
    public static final c0.a_2 composable6;
    public static final c0.a_2 composable7;
    public static final c0.a_2 composable8;
    public static final c0.a_2 composable9;

    static {
        CatalogEntry registryContent1 = CatalogEntry.registryContent1;
        composable1 = new c0.a_2(255102570, registryContent1, false);
        CatalogEntry registryContent2 = CatalogEntry.registryContent2;
        composable2 = new c0.a_2(1841317524, registryContent2, false);
        CatalogEntry registryContent3 = CatalogEntry.registryContent3;
        composable3 = new c0.a_2(1247453949, registryContent3, false);
        CatalogEntry registryContent4 = CatalogEntry.registryContent4;
        composable4 = new c0.a_2(556549980, registryContent4, false);
        CatalogEntry registryContent5 = CatalogEntry.registryContent5;
        composable5 = new c0.a_2(-134353989, registryContent5, false);
        CatalogEntry registryContent6 = CatalogEntry.registryContent6;
        composable6 = new c0.a_2(-825257958, registryContent6, false);
        CatalogEntry registryContent7 = CatalogEntry.registryContent7;
        composable7 = new c0.a_2(-1516161927, registryContent7, false);
        CatalogEntry registryContent8 = CatalogEntry.registryContent8;
        composable8 = new c0.a_2(1273895478, registryContent8, false);
        CatalogEntry registryContent9 = CatalogEntry.registryContent9;
        composable9 = new c0.a_2(-99398825, registryContent9, false);
        // Slots 10, 11 and 13 take SingletonLambdas entries instead of CatalogEntry. The
        // registryContent names referenced here skip those numbers.
        SingletonLambdas lambda2 = SingletonLambdas.lambda2;
        composable10 = new c0.a_2(-1952821119, lambda2, false);
        SingletonLambdas lambda3 = SingletonLambdas.lambda3;
        composable11 = new c0.a_2(271763403, lambda3, false);
        CatalogEntry registryContent12 = CatalogEntry.registryContent12;
        composable12 = new c0.a_2(2026674604, registryContent12, false);
        SingletonLambdas lambda4 = SingletonLambdas.lambda4;
        composable13 = new c0.a_2(1034495912, lambda4, false);
    }
}
