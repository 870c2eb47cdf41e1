package app.ui2;

/**
 * Each field pairs a fixed int with a content field and false, and every entry passes false. The
 * class is abstract and holds only static fields, so it is never instantiated.
 */
public abstract class SettingKeys {
    /**
     * Static fields initialise in declaration order on first use of this class. Reading a content
     * field here first initialises CombineTransform or ResourceContent if that has not happened
     * yet.
     */
    public static final c0.a_2 setting01 = new c0.a_2(203790753, CombineTransform.setting01Content, false);
    public static final c0.a_2 setting02 = new c0.a_2(-2144267983, ResourceContent.setting02Content, false);
    public static final c0.a_2 setting03 = new c0.a_2(1914192173, CombineTransform.setting03Content, false);
    public static final c0.a_2 setting04 = new c0.a_2(-1292442111, CombineTransform.setting04Content, false);
    public static final c0.a_2 setting05 = new c0.a_2(885450396, CombineTransform.setting05Content, false);
    public static final c0.a_2 setting06 = new c0.a_2(267750227, CombineTransform.setting06Content, false);
    public static final c0.a_2 setting07 = new c0.a_2(1522227236, CombineTransform.setting07Content, false);
    public static final c0.a_2 setting08 = new c0.a_2(1448642658, CombineTransform.setting08Content, false);
    public static final c0.a_2 setting09 = new c0.a_2(-2140953475, ResourceContent.setting09Content, false);
    public static final c0.a_2 setting10 = new c0.a_2(-30262116, ResourceContent.setting10Content, false);
    public static final c0.a_2 setting11 = new c0.a_2(-1086840125, CombineTransform.setting11Content, false);
    public static final c0.a_2 setting12 = new c0.a_2(-1160424703, CombineTransform.setting12Content, false);
    public static final c0.a_2 setting13 = new c0.a_2(-455053540, ResourceContent.setting13Content, false);
    public static final c0.a_2 setting14 = new c0.a_2(1655637819, ResourceContent.setting14Content, false);
    public static final c0.a_2 setting15 = new c0.a_2(-707585112, ResourceContent.setting15Content, false);
    public static final c0.a_2 setting16 = new c0.a_2(1702073273, ResourceContent.setting16Content, false);
    public static final c0.a_2 setting17 = new c0.a_2(-798147703, ResourceContent.setting17Content, false);
    public static final c0.a_2 setting18 = new c0.a_2(-510866258, ResourceContent.setting18Content, false);
    /**
     * From setting19 to setting23 each int is 102476993 above the one before; for example,
     * 1577062950 minus 1474585957.
     */
    public static final c0.a_2 setting19 = new c0.a_2(1474585957, ResourceContent.setting19Content, false);
    public static final c0.a_2 setting20 = new c0.a_2(1577062950, ResourceContent.setting20Content, false);
    public static final c0.a_2 setting21 = new c0.a_2(1679539943, ResourceContent.setting21Content, false);
    public static final c0.a_2 setting22 = new c0.a_2(1782016936, ResourceContent.setting22Content, false);
    public static final c0.a_2 setting23 = new c0.a_2(1884493929, ResourceContent.setting23Content, false);
    public static final c0.a_2 setting24 = new c0.a_2(-1786012585, CombineTransform.setting24Content, false);
    public static final c0.a_2 setting25 = new c0.a_2(1361792319, CombineTransform.setting25Content, false);
    public static final c0.a_2 setting26 = new c0.a_2(1993578904, ResourceContent.setting26Content, false);
    public static final c0.a_2 setting27 = new c0.a_2(-1247275042, CombineTransform.setting27Content, false);
    public static final c0.a_2 setting28 = new c0.a_2(-615488457, ResourceContent.setting28Content, false);
    public static final c0.a_2 setting29 = new c0.a_2(438624893, CombineTransform.setting29Content, false);
    public static final c0.a_2 setting30 = new c0.a_2(1070411478, ResourceContent.slot28, false);
}
