package app.ui2;

/**
 * Holds thirty-one shared instances built once when the class is first used.
 */
public abstract class ComposeLambdaCache {
    public static final c0.a_2 lambda0;
    public static final c0.a_2 lambda1;
    public static final c0.a_2 lambda10;
    public static final c0.a_2 lambda11;
    public static final c0.a_2 lambda12;
    public static final c0.a_2 lambda13;
    public static final c0.a_2 lambda14;
    public static final c0.a_2 lambda15;
    public static final c0.a_2 lambda16;
    public static final c0.a_2 lambda17;
    public static final c0.a_2 lambda18;
    public static final c0.a_2 lambda19;
    public static final c0.a_2 lambda2;
    public static final c0.a_2 lambda20;
    public static final c0.a_2 lambda21;
    public static final c0.a_2 lambda22;
    public static final c0.a_2 lambda23;
    public static final c0.a_2 lambda24;
    public static final c0.a_2 lambda25;
    public static final c0.a_2 lambda26;
    public static final c0.a_2 lambda27;
    public static final c0.a_2 lambda28;
    public static final c0.a_2 lambda29;
    public static final c0.a_2 lambda3;
    public static final c0.a_2 lambda30;
    public static final c0.a_2 lambda4;
    public static final c0.a_2 lambda5;
    public static final c0.a_2 lambda6;
    public static final c0.a_2 lambda7;
    public static final c0.a_2 lambda8;
    /**
     * Fields are declared in string order of their names; the initializer below sets them in
     * numeric order.
     */
    public static final c0.a_2 lambda9;

    static {
        // Each field pairs a fixed integer literal with one lambda; keep every pair intact when
        // editing, as each field's content depends only on its own line.
        SlotLambdas cacheLambda0 = SlotLambdas.cacheLambda0;
        lambda0 = new c0.a_2(1718645457, cacheLambda0, false);
        BodyLambdas cacheLambda1 = BodyLambdas.cacheLambda1;
        lambda1 = new c0.a_2(497156922, cacheLambda1, false);
        BodyLambdas cacheLambda2 = BodyLambdas.cacheLambda2;
        lambda2 = new c0.a_2(-2140350379, cacheLambda2, false);
        SlotLambdas cacheLambda3 = SlotLambdas.cacheLambda3;
        lambda3 = new c0.a_2(29414081, cacheLambda3, false);
        BodyLambdas cacheLambda4 = BodyLambdas.cacheLambda4;
        lambda4 = new c0.a_2(-1444652773, cacheLambda4, false);
        BodyLambdas cacheLambda5 = BodyLambdas.cacheLambda5;
        lambda5 = new c0.a_2(1080842909, cacheLambda5, false);
        SlotLambdas cacheLambda6 = SlotLambdas.cacheLambda6;
        lambda6 = new c0.a_2(967387874, cacheLambda6, false);
        SlotLambdas cacheLambda7 = SlotLambdas.cacheLambda7;
        lambda7 = new c0.a_2(-1428829507, cacheLambda7, false);
        BodyLambdas cacheLambda8 = BodyLambdas.cacheLambda8;
        lambda8 = new c0.a_2(785989551, cacheLambda8, false);
        BodyLambdas cacheLambda9 = BodyLambdas.cacheLambda9;
        lambda9 = new c0.a_2(-349954895, cacheLambda9, false);
        SlotLambdas cacheLambda10 = SlotLambdas.cacheLambda10;
        lambda10 = new c0.a_2(-636751434, cacheLambda10, false);
        SlotLambdas cacheLambda11 = SlotLambdas.cacheLambda11;
        lambda11 = new c0.a_2(-1204723657, cacheLambda11, false);
        SlotLambdas cacheLambda12 = SlotLambdas.cacheLambda12;
        lambda12 = new c0.a_2(1054111095, cacheLambda12, false);
        // lambda13, 14, 17 and 18 take their lambdas from ContentLambda8; all others come from
        // SlotLambdas or BodyLambdas.
        ContentLambda8 subcomposeFirst = ContentLambda8.subcomposeFirst;
        lambda13 = new c0.a_2(1326167500, subcomposeFirst, false);
        ContentLambda8 subcomposeSecond = ContentLambda8.subcomposeSecond;
        lambda14 = new c0.a_2(1438599042, subcomposeSecond, false);
        BodyLambdas cacheLambda15 = BodyLambdas.cacheLambda15;
        lambda15 = new c0.a_2(-1371064664, cacheLambda15, false);
        BodyLambdas cacheLambda16 = BodyLambdas.cacheLambda16;
        lambda16 = new c0.a_2(422742430, cacheLambda16, false);
        ContentLambda8 subcomposeThird = ContentLambda8.subcomposeThird;
        lambda17 = new c0.a_2(-1643026556, subcomposeThird, false);
        ContentLambda8 subcomposeFourth = ContentLambda8.subcomposeFourth;
        lambda18 = new c0.a_2(855879482, subcomposeFourth, false);
        BodyLambdas cacheLambda19 = BodyLambdas.cacheLambda19;
        lambda19 = new c0.a_2(1370119367, cacheLambda19, false);
        BodyLambdas cacheLambda20 = BodyLambdas.cacheLambda20;
        lambda20 = new c0.a_2(-1925276256, cacheLambda20, false);
        BodyLambdas cacheLambda21 = BodyLambdas.cacheLambda21;
        lambda21 = new c0.a_2(600219426, cacheLambda21, false);
        SlotLambdas cacheLambda22 = SlotLambdas.cacheLambda22;
        lambda22 = new c0.a_2(486764391, cacheLambda22, false);
        SlotLambdas cacheLambda23 = SlotLambdas.cacheLambda23;
        lambda23 = new c0.a_2(-397971416, cacheLambda23, false);
        BodyLambdas cacheLambda24 = BodyLambdas.cacheLambda24;
        lambda24 = new c0.a_2(39625639, cacheLambda24, false);
        BodyLambdas cacheLambda25 = BodyLambdas.cacheLambda25;
        lambda25 = new c0.a_2(-1872222446, cacheLambda25, false);
        BodyLambdas cacheLambda26 = BodyLambdas.cacheLambda26;
        lambda26 = new c0.a_2(-185265221, cacheLambda26, false);
        BodyLambdas cacheLambda27 = BodyLambdas.cacheLambda27;
        lambda27 = new c0.a_2(-261103782, cacheLambda27, false);
        BodyLambdas cacheLambda28 = BodyLambdas.cacheLambda28;
        lambda28 = new c0.a_2(615085787, cacheLambda28, false);
        BodyLambdas cacheLambda29 = BodyLambdas.cacheLambda29;
        lambda29 = new c0.a_2(679882836, cacheLambda29, false);
        SlotLambdas cacheLambda30 = SlotLambdas.cacheLambda30;
        lambda30 = new c0.a_2(-2137981541, cacheLambda30, false);
    }
}
