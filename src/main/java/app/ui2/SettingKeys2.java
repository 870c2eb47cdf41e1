package app.ui2;

import c0.a_2;

/**
 * Holds forty keys as static finals, so each is built once when the class is first initialized and
 * the same instance is shared by every reader. The initializers read static members of
 * SingletonLambdas, SingletonSlots, ComposableSlots and CatalogEntry, so loading this class also
 * initializes those classes.
 */
public abstract class SettingKeys2 {
    /**
     * Each key pairs an int literal with a lambda or slot from another holder class, and every key
     * passes false as its third argument. The int is written into each field rather than derived
     * from the field's position, so reordering or inserting fields leaves every existing key's
     * number unchanged.
     */
    public static final a_2 setting1 = new a_2(-444515055, SingletonLambdas.lambda10, false);
    public static final a_2 setting2 = new a_2(-455113263, SingletonLambdas.lambda17, false);
    public static final a_2 setting3 = new a_2(-107059398, SingletonLambdas.lambda25, false);
    public static final a_2 setting4 = new a_2(-570057036, SingletonSlots.Label, false);
    public static final a_2 setting5 = new a_2(874351911, SingletonSlots.Border, false);
    public static final a_2 setting6 = new a_2(1072551119, SingletonSlots.Divider, false);
    public static final a_2 setting7 = new a_2(-2057458347, ComposableSlots.ContentSlot3, false);
    public static final a_2 setting8 = new a_2(-704574160, ComposableSlots.ContentSlot4, false);
    public static final a_2 setting9 = new a_2(111067687, ComposableSlots.ContentSlot5, false);
    public static final a_2 setting10 = new a_2(1339565918, SingletonLambdas.lambda11, false);
    public static final a_2 setting11 = new a_2(804665389, SingletonLambdas.lambda12, false);
    public static final a_2 setting12 = new a_2(855900822, SingletonLambdas.lambda13, false);
    public static final a_2 setting13 = new a_2(992403043, CatalogEntry.lambda27, false);
    public static final a_2 setting14 = new a_2(-1750490282, CatalogEntry.lambda28, false);
    public static final a_2 setting15 = new a_2(1012137714, CatalogEntry.lambda29, false);
    public static final a_2 setting16 = new a_2(-53754405, SingletonSlots.Badge, false);
    public static final a_2 setting17 = new a_2(-441641526, SingletonLambdas.lambda14, false);
    public static final a_2 setting18 = new a_2(-390406093, SingletonLambdas.lambda15, false);
    public static final a_2 setting19 = new a_2(-820752366, SingletonLambdas.lambda16, false);
    public static final a_2 setting20 = new a_2(-1251098639, SingletonLambdas.lambda18, false);
    public static final a_2 setting21 = new a_2(1298170099, SingletonSlots.Tint, false);
    public static final a_2 setting22 = new a_2(2011308564, SingletonSlots.Indicator, false);
    public static final a_2 setting23 = new a_2(888484071, SingletonSlots.Overlay, false);
    public static final a_2 setting24 = new a_2(955262270, SingletonLambdas.lambda19, false);
    public static final a_2 setting25 = new a_2(1522194815, SingletonLambdas.lambda20, false);
    public static final a_2 setting26 = new a_2(335334954, SingletonLambdas.lambda21, false);
    public static final a_2 setting27 = new a_2(1666856211, SingletonLambdas.lambda22, false);
    public static final a_2 setting28 = new a_2(1471308492, SingletonLambdas.lambda23, false);
    public static final a_2 setting29 = new a_2(178450421, SingletonLambdas.lambda24, false);
    public static final a_2 setting30 = new a_2(-1722958331, SingletonSlots.Shadow, false);
    public static final a_2 setting31 = new a_2(-1593093753, SingletonSlots.Ring, false);
    public static final a_2 setting32 = new a_2(511610572, SingletonLambdas.lambda26, false);
    public static final a_2 setting33 = new a_2(-1570940787, SingletonLambdas.lambda27, false);
    public static final a_2 setting34 = new a_2(-1800274565, SingletonSlots.Cursor, false);
    public static final a_2 setting35 = new a_2(1708694841, SingletonSlots.Stripe, false);
    public static final a_2 setting36 = new a_2(937177108, SingletonLambdas.lambda28, false);
    public static final a_2 setting37 = new a_2(-835663395, SingletonLambdas.lambda29, false);
    public static final a_2 setting38 = new a_2(1769325126, ComposableSlots.ContentSlot0, false);
    public static final a_2 setting39 = new a_2(543690361, ComposableSlots.ContentSlot1, false);
    public static final a_2 setting40 = new a_2(-2015943891, ComposableSlots.ContentSlot2, false);
}
