/*
 * Holds forty prebuilt ComposableLambdaImpl instances, each pairing a fixed int key with one
 * composable body taken from SingletonLambdas, SingletonSlots, ComposableSlots or CatalogEntry.
 * All are static final, so each wrapper is built once when the class is first loaded and the same
 * object is returned on every access.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;


/**
 * The class is abstract and declares no constructor or methods; it only hosts the shared wrappers.
 */
public abstract class SettingKeys2 {
    /**
     * Every field passes false as the second constructor argument, and no two fields share a key
     * or a body. Each key is its own literal, so give any new entry a key of its own instead of
     * copying an existing one.
     */
    public static final ComposableLambdaImpl setting1 = new ComposableLambdaImpl(-444515055, false, SingletonLambdas.lambda10);
    public static final ComposableLambdaImpl setting2 = new ComposableLambdaImpl(-455113263, false, SingletonLambdas.lambda17);
    public static final ComposableLambdaImpl setting3 = new ComposableLambdaImpl(-107059398, false, SingletonLambdas.lambda25);
    /**
     * SingletonSlots bodies start here and recur further down. The holders are mixed through the
     * list rather than grouped, so a field's number tells nothing about which holder supplies its
     * body.
     */
    public static final ComposableLambdaImpl setting4 = new ComposableLambdaImpl(-570057036, false, SingletonSlots.Label);
    public static final ComposableLambdaImpl setting5 = new ComposableLambdaImpl(874351911, false, SingletonSlots.Border);
    public static final ComposableLambdaImpl setting6 = new ComposableLambdaImpl(1072551119, false, SingletonSlots.Divider);
    /**
     * The ComposableSlots bodies are out of order: ContentSlot3 to ContentSlot5 are used here, and
     * ContentSlot0 to ContentSlot2 only at the end of the list.
     */
    public static final ComposableLambdaImpl setting7 = new ComposableLambdaImpl(-2057458347, false, ComposableSlots.ContentSlot3);
    public static final ComposableLambdaImpl setting8 = new ComposableLambdaImpl(-704574160, false, ComposableSlots.ContentSlot4);
    public static final ComposableLambdaImpl setting9 = new ComposableLambdaImpl(111067687, false, ComposableSlots.ContentSlot5);
    public static final ComposableLambdaImpl setting10 = new ComposableLambdaImpl(1339565918, false, SingletonLambdas.lambda11);
    public static final ComposableLambdaImpl setting11 = new ComposableLambdaImpl(804665389, false, SingletonLambdas.lambda12);
    public static final ComposableLambdaImpl setting12 = new ComposableLambdaImpl(855900822, false, SingletonLambdas.lambda13);
    /**
     * These three fields are the only ones whose bodies come from CatalogEntry. Their lambda27 to
     * lambda29 are fields of CatalogEntry, not the SingletonLambdas fields of the same names used
     * further down.
     */
    public static final ComposableLambdaImpl setting13 = new ComposableLambdaImpl(992403043, false, CatalogEntry.lambda27);
    public static final ComposableLambdaImpl setting14 = new ComposableLambdaImpl(-1750490282, false, CatalogEntry.lambda28);
    public static final ComposableLambdaImpl setting15 = new ComposableLambdaImpl(1012137714, false, CatalogEntry.lambda29);
    public static final ComposableLambdaImpl setting16 = new ComposableLambdaImpl(-53754405, false, SingletonSlots.Badge);
    public static final ComposableLambdaImpl setting17 = new ComposableLambdaImpl(-441641526, false, SingletonLambdas.lambda14);
    public static final ComposableLambdaImpl setting18 = new ComposableLambdaImpl(-390406093, false, SingletonLambdas.lambda15);
    public static final ComposableLambdaImpl setting19 = new ComposableLambdaImpl(-820752366, false, SingletonLambdas.lambda16);
    /**
     * SingletonLambdas.lambda17 is already taken by setting2, so this run skips from lambda16 to
     * lambda18.
     */
    public static final ComposableLambdaImpl setting20 = new ComposableLambdaImpl(-1251098639, false, SingletonLambdas.lambda18);
    public static final ComposableLambdaImpl setting21 = new ComposableLambdaImpl(1298170099, false, SingletonSlots.Tint);
    public static final ComposableLambdaImpl setting22 = new ComposableLambdaImpl(2011308564, false, SingletonSlots.Indicator);
    public static final ComposableLambdaImpl setting23 = new ComposableLambdaImpl(888484071, false, SingletonSlots.Overlay);
    public static final ComposableLambdaImpl setting24 = new ComposableLambdaImpl(955262270, false, SingletonLambdas.lambda19);
    public static final ComposableLambdaImpl setting25 = new ComposableLambdaImpl(1522194815, false, SingletonLambdas.lambda20);
    public static final ComposableLambdaImpl setting26 = new ComposableLambdaImpl(335334954, false, SingletonLambdas.lambda21);
    public static final ComposableLambdaImpl setting27 = new ComposableLambdaImpl(1666856211, false, SingletonLambdas.lambda22);
    public static final ComposableLambdaImpl setting28 = new ComposableLambdaImpl(1471308492, false, SingletonLambdas.lambda23);
    public static final ComposableLambdaImpl setting29 = new ComposableLambdaImpl(178450421, false, SingletonLambdas.lambda24);
    public static final ComposableLambdaImpl setting30 = new ComposableLambdaImpl(-1722958331, false, SingletonSlots.Shadow);
    public static final ComposableLambdaImpl setting31 = new ComposableLambdaImpl(-1593093753, false, SingletonSlots.Ring);
    /**
     * SingletonLambdas.lambda25 is already taken by setting3, so lambda26 follows lambda24 across
     * these entries.
     */
    public static final ComposableLambdaImpl setting32 = new ComposableLambdaImpl(511610572, false, SingletonLambdas.lambda26);
    public static final ComposableLambdaImpl setting33 = new ComposableLambdaImpl(-1570940787, false, SingletonLambdas.lambda27);
    public static final ComposableLambdaImpl setting34 = new ComposableLambdaImpl(-1800274565, false, SingletonSlots.Cursor);
    public static final ComposableLambdaImpl setting35 = new ComposableLambdaImpl(1708694841, false, SingletonSlots.Stripe);
    public static final ComposableLambdaImpl setting36 = new ComposableLambdaImpl(937177108, false, SingletonLambdas.lambda28);
    public static final ComposableLambdaImpl setting37 = new ComposableLambdaImpl(-835663395, false, SingletonLambdas.lambda29);
    public static final ComposableLambdaImpl setting38 = new ComposableLambdaImpl(1769325126, false, ComposableSlots.ContentSlot0);
    public static final ComposableLambdaImpl setting39 = new ComposableLambdaImpl(543690361, false, ComposableSlots.ContentSlot1);
    /**
     * This is the last field. DefaultKeys keeps a separate wrapper over SingletonSlots.Frame,
     * which none of these forty fields uses.
     */
    public static final ComposableLambdaImpl setting40 = new ComposableLambdaImpl(-2015943891, false, ComposableSlots.ContentSlot2);
}
