/*
 * Creates thirty-one ComposableLambdaImpl instances once, during class initialization, and keeps
 * them in static final fields so all callers reuse the same objects. Most fields wrap the
 * BodyLambdas or SlotLambdas cacheLambda entry whose number matches the field. The exceptions are
 * lambda13, lambda14, lambda17 and lambda18, which wrap the four subcompose entries of
 * ContentLambda8. Every instance gets its own fixed integer key and false as its tracked flag.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposeLambdaCache {
    /**
     * Fields are declared in text order (lambda0, lambda1, lambda10 and so on), but the static
     * block assigns them in numeric order. Each is final and set exactly once there, so
     * declaration order has no effect.
     */
    public static final ComposableLambdaImpl lambda0;
    public static final ComposableLambdaImpl lambda1;
    public static final ComposableLambdaImpl lambda10;
    public static final ComposableLambdaImpl lambda11;
    public static final ComposableLambdaImpl lambda12;
    public static final ComposableLambdaImpl lambda13;
    public static final ComposableLambdaImpl lambda14;
    public static final ComposableLambdaImpl lambda15;
    public static final ComposableLambdaImpl lambda16;
    public static final ComposableLambdaImpl lambda17;
    public static final ComposableLambdaImpl lambda18;
    public static final ComposableLambdaImpl lambda19;
    public static final ComposableLambdaImpl lambda2;
    public static final ComposableLambdaImpl lambda20;
    public static final ComposableLambdaImpl lambda21;
    public static final ComposableLambdaImpl lambda22;
    public static final ComposableLambdaImpl lambda23;
    public static final ComposableLambdaImpl lambda24;
    public static final ComposableLambdaImpl lambda25;
    public static final ComposableLambdaImpl lambda26;
    public static final ComposableLambdaImpl lambda27;
    public static final ComposableLambdaImpl lambda28;
    public static final ComposableLambdaImpl lambda29;
    public static final ComposableLambdaImpl lambda3;
    public static final ComposableLambdaImpl lambda30;
    public static final ComposableLambdaImpl lambda4;
    public static final ComposableLambdaImpl lambda5;
    public static final ComposableLambdaImpl lambda6;
    public static final ComposableLambdaImpl lambda7;
    public static final ComposableLambdaImpl lambda8;
    public static final ComposableLambdaImpl lambda9;

    static {
        // Reading any field from another class runs this block first, so all thirty-one instances
        // exist before any one of them is returned.
        SlotLambdas cacheLambda0 = SlotLambdas.cacheLambda0;
        // Each key in this block appears once, so no two fields share a key. Changing one key
        // affects only the field it is paired with.
        lambda0 = new ComposableLambdaImpl(1718645457, false, cacheLambda0);
        BodyLambdas cacheLambda1 = BodyLambdas.cacheLambda1;
        lambda1 = new ComposableLambdaImpl(497156922, false, cacheLambda1);
        BodyLambdas cacheLambda2 = BodyLambdas.cacheLambda2;
        lambda2 = new ComposableLambdaImpl(-2140350379, false, cacheLambda2);
        SlotLambdas cacheLambda3 = SlotLambdas.cacheLambda3;
        lambda3 = new ComposableLambdaImpl(29414081, false, cacheLambda3);
        BodyLambdas cacheLambda4 = BodyLambdas.cacheLambda4;
        lambda4 = new ComposableLambdaImpl(-1444652773, false, cacheLambda4);
        BodyLambdas cacheLambda5 = BodyLambdas.cacheLambda5;
        lambda5 = new ComposableLambdaImpl(1080842909, false, cacheLambda5);
        SlotLambdas cacheLambda6 = SlotLambdas.cacheLambda6;
        lambda6 = new ComposableLambdaImpl(967387874, false, cacheLambda6);
        SlotLambdas cacheLambda7 = SlotLambdas.cacheLambda7;
        lambda7 = new ComposableLambdaImpl(-1428829507, false, cacheLambda7);
        BodyLambdas cacheLambda8 = BodyLambdas.cacheLambda8;
        lambda8 = new ComposableLambdaImpl(785989551, false, cacheLambda8);
        BodyLambdas cacheLambda9 = BodyLambdas.cacheLambda9;
        lambda9 = new ComposableLambdaImpl(-349954895, false, cacheLambda9);
        // lambda10 through lambda12 all wrap SlotLambdas entries.
        SlotLambdas cacheLambda10 = SlotLambdas.cacheLambda10;
        lambda10 = new ComposableLambdaImpl(-636751434, false, cacheLambda10);
        SlotLambdas cacheLambda11 = SlotLambdas.cacheLambda11;
        lambda11 = new ComposableLambdaImpl(-1204723657, false, cacheLambda11);
        SlotLambdas cacheLambda12 = SlotLambdas.cacheLambda12;
        lambda12 = new ComposableLambdaImpl(1054111095, false, cacheLambda12);
        // lambda13 wraps ContentLambda8.subcomposeFirst rather than a cache entry. No
        // cacheLambda13 or cacheLambda14 is read in this block.
        ContentLambda8 subcomposeFirst = ContentLambda8.subcomposeFirst;
        lambda13 = new ComposableLambdaImpl(1326167500, false, subcomposeFirst);
        ContentLambda8 subcomposeSecond = ContentLambda8.subcomposeSecond;
        lambda14 = new ComposableLambdaImpl(1438599042, false, subcomposeSecond);
        BodyLambdas cacheLambda15 = BodyLambdas.cacheLambda15;
        lambda15 = new ComposableLambdaImpl(-1371064664, false, cacheLambda15);
        BodyLambdas cacheLambda16 = BodyLambdas.cacheLambda16;
        lambda16 = new ComposableLambdaImpl(422742430, false, cacheLambda16);
        // lambda17 and lambda18 likewise wrap subcomposeThird and subcomposeFourth, after lambda15
        // and lambda16 go back to BodyLambdas entries.
        ContentLambda8 subcomposeThird = ContentLambda8.subcomposeThird;
        lambda17 = new ComposableLambdaImpl(-1643026556, false, subcomposeThird);
        ContentLambda8 subcomposeFourth = ContentLambda8.subcomposeFourth;
        lambda18 = new ComposableLambdaImpl(855879482, false, subcomposeFourth);
        BodyLambdas cacheLambda19 = BodyLambdas.cacheLambda19;
        lambda19 = new ComposableLambdaImpl(1370119367, false, cacheLambda19);
        BodyLambdas cacheLambda20 = BodyLambdas.cacheLambda20;
        lambda20 = new ComposableLambdaImpl(-1925276256, false, cacheLambda20);
        BodyLambdas cacheLambda21 = BodyLambdas.cacheLambda21;
        lambda21 = new ComposableLambdaImpl(600219426, false, cacheLambda21);
        // From lambda22 to lambda30 the wrapped entries follow the field numbers again. They are
        // drawn from SlotLambdas for 22, 23 and 30 and from BodyLambdas for the rest.
        SlotLambdas cacheLambda22 = SlotLambdas.cacheLambda22;
        lambda22 = new ComposableLambdaImpl(486764391, false, cacheLambda22);
        SlotLambdas cacheLambda23 = SlotLambdas.cacheLambda23;
        lambda23 = new ComposableLambdaImpl(-397971416, false, cacheLambda23);
        BodyLambdas cacheLambda24 = BodyLambdas.cacheLambda24;
        lambda24 = new ComposableLambdaImpl(39625639, false, cacheLambda24);
        BodyLambdas cacheLambda25 = BodyLambdas.cacheLambda25;
        lambda25 = new ComposableLambdaImpl(-1872222446, false, cacheLambda25);
        BodyLambdas cacheLambda26 = BodyLambdas.cacheLambda26;
        lambda26 = new ComposableLambdaImpl(-185265221, false, cacheLambda26);
        BodyLambdas cacheLambda27 = BodyLambdas.cacheLambda27;
        lambda27 = new ComposableLambdaImpl(-261103782, false, cacheLambda27);
        BodyLambdas cacheLambda28 = BodyLambdas.cacheLambda28;
        lambda28 = new ComposableLambdaImpl(615085787, false, cacheLambda28);
        BodyLambdas cacheLambda29 = BodyLambdas.cacheLambda29;
        lambda29 = new ComposableLambdaImpl(679882836, false, cacheLambda29);
        SlotLambdas cacheLambda30 = SlotLambdas.cacheLambda30;
        lambda30 = new ComposableLambdaImpl(-2137981541, false, cacheLambda30);
    }
}
