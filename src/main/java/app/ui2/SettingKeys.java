/*
 * Keeps thirty composable lambdas as static singletons, created when the class is first
 * initialised. Each one wraps a content block from CombineTransform or ResourceContent under its
 * own integer group key, and all of them are built with tracking off. Because the fields are
 * final, callers get the same instance on every access, which lets Compose treat the lambda
 * argument as unchanged across recompositions.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class SettingKeys {
    /**
     * The integer is the lambda's composition group key, and no two keys in this class are equal.
     * The false argument turns off the lambda's own tracking and is the same for every entry.
     */
    public static final ComposableLambdaImpl setting01 = new ComposableLambdaImpl(203790753, false, CombineTransform.setting01Content);
    /**
     * setting02 is the first entry whose content comes from ResourceContent; the two sources are
     * interleaved rather than grouped.
     */
    public static final ComposableLambdaImpl setting02 = new ComposableLambdaImpl(-2144267983, false, ResourceContent.setting02Content);
    public static final ComposableLambdaImpl setting03 = new ComposableLambdaImpl(1914192173, false, CombineTransform.setting03Content);
    public static final ComposableLambdaImpl setting04 = new ComposableLambdaImpl(-1292442111, false, CombineTransform.setting04Content);
    public static final ComposableLambdaImpl setting05 = new ComposableLambdaImpl(885450396, false, CombineTransform.setting05Content);
    public static final ComposableLambdaImpl setting06 = new ComposableLambdaImpl(267750227, false, CombineTransform.setting06Content);
    public static final ComposableLambdaImpl setting07 = new ComposableLambdaImpl(1522227236, false, CombineTransform.setting07Content);
    public static final ComposableLambdaImpl setting08 = new ComposableLambdaImpl(1448642658, false, CombineTransform.setting08Content);
    public static final ComposableLambdaImpl setting09 = new ComposableLambdaImpl(-2140953475, false, ResourceContent.setting09Content);
    public static final ComposableLambdaImpl setting10 = new ComposableLambdaImpl(-30262116, false, ResourceContent.setting10Content);
    public static final ComposableLambdaImpl setting11 = new ComposableLambdaImpl(-1086840125, false, CombineTransform.setting11Content);
    public static final ComposableLambdaImpl setting12 = new ComposableLambdaImpl(-1160424703, false, CombineTransform.setting12Content);
    /**
     * From setting13 through setting23, every entry draws its content from ResourceContent.
     */
    public static final ComposableLambdaImpl setting13 = new ComposableLambdaImpl(-455053540, false, ResourceContent.setting13Content);
    public static final ComposableLambdaImpl setting14 = new ComposableLambdaImpl(1655637819, false, ResourceContent.setting14Content);
    public static final ComposableLambdaImpl setting15 = new ComposableLambdaImpl(-707585112, false, ResourceContent.setting15Content);
    public static final ComposableLambdaImpl setting16 = new ComposableLambdaImpl(1702073273, false, ResourceContent.setting16Content);
    public static final ComposableLambdaImpl setting17 = new ComposableLambdaImpl(-798147703, false, ResourceContent.setting17Content);
    public static final ComposableLambdaImpl setting18 = new ComposableLambdaImpl(-510866258, false, ResourceContent.setting18Content);
    public static final ComposableLambdaImpl setting19 = new ComposableLambdaImpl(1474585957, false, ResourceContent.setting19Content);
    public static final ComposableLambdaImpl setting20 = new ComposableLambdaImpl(1577062950, false, ResourceContent.setting20Content);
    public static final ComposableLambdaImpl setting21 = new ComposableLambdaImpl(1679539943, false, ResourceContent.setting21Content);
    public static final ComposableLambdaImpl setting22 = new ComposableLambdaImpl(1782016936, false, ResourceContent.setting22Content);
    public static final ComposableLambdaImpl setting23 = new ComposableLambdaImpl(1884493929, false, ResourceContent.setting23Content);
    /**
     * Reading any one field initialises the whole class, so all thirty lambdas are built at once.
     */
    public static final ComposableLambdaImpl setting24 = new ComposableLambdaImpl(-1786012585, false, CombineTransform.setting24Content);
    public static final ComposableLambdaImpl setting25 = new ComposableLambdaImpl(1361792319, false, CombineTransform.setting25Content);
    public static final ComposableLambdaImpl setting26 = new ComposableLambdaImpl(1993578904, false, ResourceContent.setting26Content);
    public static final ComposableLambdaImpl setting27 = new ComposableLambdaImpl(-1247275042, false, CombineTransform.setting27Content);
    public static final ComposableLambdaImpl setting28 = new ComposableLambdaImpl(-615488457, false, ResourceContent.setting28Content);
    public static final ComposableLambdaImpl setting29 = new ComposableLambdaImpl(438624893, false, CombineTransform.setting29Content);
    /**
     * setting30 takes its content from ResourceContent.slot28; the field name and the content name
     * are independent of each other.
     */
    public static final ComposableLambdaImpl setting30 = new ComposableLambdaImpl(1070411478, false, ResourceContent.slot28);
}
