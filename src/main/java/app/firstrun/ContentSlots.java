/*
 * Holds constant wrappers that each pair a fixed int key with one content callback and the flag
 * false. The callbacks come either from FirstRunPageLambda cases or from the shared
 * ScreenContentLambdas instances. Java runs the field initializers and the static block in textual
 * order the first time this class is used. Reading an INSTANCE_n field makes ScreenContentLambdas
 * initialize first, so all thirty of its instances exist before slotB is built.
 */
package app.firstrun;

/**
 * Abstract and without instance members, so it cannot be instantiated and serves only as a holder;
 * callers read the static fields directly.
 */
public abstract class ContentSlots {
    /**
     * For slots backed by FirstRunPageLambda, the drawing comes from that class's case; this class
     * fixes only the int key and the false flag.
     */
    public static final c0.a_2 slotA = new c0.a_2(426316606, FirstRunPageLambda.caseZero, false);
    /**
     * slotB is the first slot backed by ScreenContentLambdas; INSTANCE_3 draws one string-resource
     * label.
     */
    public static final c0.a_2 slotB = new c0.a_2(-6297193, ScreenContentLambdas.INSTANCE_3, false);
    public static final c0.a_2 slotC = new c0.a_2(-1789123902, FirstRunPageLambda.caseEleven, false);
    public static final c0.a_2 slotD = new c0.a_2(490362347, FirstRunPageLambda.caseTwelve, false);
    public static final c0.a_2 slotE = new c0.a_2(-1790759571, FirstRunPageLambda.caseFourteen, false);
    /**
     * slotF and slotG each draw a string-resource label, from INSTANCE_22 and INSTANCE_23.
     */
    public static final c0.a_2 slotF = new c0.a_2(-1399089998, ScreenContentLambdas.INSTANCE_22, false);
    public static final c0.a_2 slotG = new c0.a_2(-392167309, ScreenContentLambdas.INSTANCE_23, false);
    public static final c0.a_2 slotH = new c0.a_2(-1274305540, FirstRunPageLambda.caseFifteen, false);
    public static final c0.a_2 slotI = new c0.a_2(-2014872089, FirstRunPageLambda.caseSixteen, false);
    public static final c0.a_2 slotJ = new c0.a_2(219256340, FirstRunPageLambda.caseOne, false);
    public static final c0.a_2 slotK = new c0.a_2(-1243132035, FirstRunPageLambda.caseTwo, false);
    /**
     * slotL draws the one label that passes O0.t.w as an extra text argument; slotM draws a plain
     * label.
     */
    public static final c0.a_2 slotL = new c0.a_2(-1745357741, ScreenContentLambdas.INSTANCE_0, false);
    public static final c0.a_2 slotM = new c0.a_2(-2088241550, ScreenContentLambdas.INSTANCE_1, false);
    public static final c0.a_2 slotN = new c0.a_2(-1122244152, FirstRunPageLambda.caseThree, false);
    public static final c0.a_2 slotO = new c0.a_2(121683623, FirstRunPageLambda.caseFour, false);
    /**
     * slotP draws the shell-access icon, the only icon in these callbacks that has a content
     * description.
     */
    public static final c0.a_2 slotP = new c0.a_2(-715861216, ScreenContentLambdas.INSTANCE_2, false);
    public static final c0.a_2 slotQ = new c0.a_2(1257230379, FirstRunPageLambda.caseFive, false);
    public static final c0.a_2 slotR = new c0.a_2(-1975712877, FirstRunPageLambda.caseSix, false);
    public static final c0.a_2 slotS = new c0.a_2(2074269428, FirstRunPageLambda.caseSeven, false);
    public static final c0.a_2 slotT = new c0.a_2(-1782515357, FirstRunPageLambda.caseEight, false);
    public static final c0.a_2 slotU = new c0.a_2(-824805876, FirstRunPageLambda.caseNine, false);
    public static final c0.a_2 slotV = new c0.a_2(-1633022036, FirstRunPageLambda.caseTen, false);

    static {
        new c0.a_2(1614212914, ScreenContentLambdas.INSTANCE_4, false);
    }

    /**
     * slotW through slotAM take INSTANCE_5 through INSTANCE_21 in index order. Labels therefore
     * alternate with icons (video, audio, pairing mode, folder, picture-in-picture, screen share,
     * share, help), and slotAC holds the divider row from INSTANCE_11.
     */
    public static final c0.a_2 slotW = new c0.a_2(1444956427, ScreenContentLambdas.INSTANCE_5, false);
    public static final c0.a_2 slotX = new c0.a_2(1028600206, ScreenContentLambdas.INSTANCE_6, false);
    public static final c0.a_2 slotY = new c0.a_2(821997122, ScreenContentLambdas.INSTANCE_7, false);
    public static final c0.a_2 slotZ = new c0.a_2(135627269, ScreenContentLambdas.INSTANCE_8, false);
    public static final c0.a_2 slotAA = new c0.a_2(872682115, ScreenContentLambdas.INSTANCE_9, false);
    public static final c0.a_2 slotAB = new c0.a_2(186312262, ScreenContentLambdas.INSTANCE_10, false);
    public static final c0.a_2 slotAC = new c0.a_2(718975102, ScreenContentLambdas.INSTANCE_11, false);
    public static final c0.a_2 slotAD = new c0.a_2(-705111568, ScreenContentLambdas.INSTANCE_12, false);
    public static final c0.a_2 slotAE = new c0.a_2(-101385677, ScreenContentLambdas.INSTANCE_13, false);
    public static final c0.a_2 slotAF = new c0.a_2(1874257137, ScreenContentLambdas.INSTANCE_14, false);
    public static final c0.a_2 slotAG = new c0.a_2(-1816984268, ScreenContentLambdas.INSTANCE_15, false);
    public static final c0.a_2 slotAH = new c0.a_2(2126848413, ScreenContentLambdas.INSTANCE_16, false);
    public static final c0.a_2 slotAI = new c0.a_2(-2016063904, ScreenContentLambdas.INSTANCE_17, false);
    public static final c0.a_2 slotAJ = new c0.a_2(-685553132, ScreenContentLambdas.INSTANCE_18, false);
    public static final c0.a_2 slotAK = new c0.a_2(-589606377, ScreenContentLambdas.INSTANCE_19, false);
    public static final c0.a_2 slotAL = new c0.a_2(158658546, ScreenContentLambdas.INSTANCE_20, false);
    public static final c0.a_2 slotAM = new c0.a_2(762384437, ScreenContentLambdas.INSTANCE_21, false);
    /**
     * slotAN takes caseThirteen, the one case between caseZero and caseSixteen that is not placed
     * earlier in the list.
     */
    public static final c0.a_2 slotAN = new c0.a_2(-1232189388, FirstRunPageLambda.caseThirteen, false);
}
