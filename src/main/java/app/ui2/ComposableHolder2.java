package app.ui2;

/**
 * All eight fields are assigned once, in the static initialiser, and shared by every reader. Each
 * pairs a fixed int literal with a lambda or catalog entry, and passes false as the third
 * argument.
 */
public abstract class ComposableHolder2 {
    public static final c0.a_2 composable1;
    public static final c0.a_2 composable2;
    public static final c0.a_2 composable3;
    public static final c0.a_2 composable4;
    public static final c0.a_2 composable5;
    public static final c0.a_2 composable6;
    public static final c0.a_2 composable7;
    public static final c0.a_2 composable8;

    static {
        SingletonLambdas lambda0 = SingletonLambdas.lambda0;
        composable1 = new c0.a_2(1022335197, lambda0, false);
        CatalogEntry holderContent2 = CatalogEntry.holderContent2;
        composable2 = new c0.a_2(835171452, holderContent2, false);
        CatalogEntry holderContent3 = CatalogEntry.holderContent3;
        composable3 = new c0.a_2(-635528955, holderContent3, false);
        CatalogEntry holderContent4 = CatalogEntry.holderContent4;
        composable4 = new c0.a_2(1428624760, holderContent4, false);
        SingletonLambdas lambda1 = SingletonLambdas.lambda1;
        composable5 = new c0.a_2(1111833961, lambda1, false);
        CatalogEntry holderContent6 = CatalogEntry.holderContent6;
        composable6 = new c0.a_2(1165416989, holderContent6, false);
        CatalogEntry holderContent7 = CatalogEntry.holderContent7;
        composable7 = new c0.a_2(821908526, holderContent7, false);
        CatalogEntry holderContent8 = CatalogEntry.holderContent8;
        composable8 = new c0.a_2(1572993272, holderContent8, false);
    }
}
