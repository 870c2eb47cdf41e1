/*
 * Holds six constant wrappers, each pairing a fixed int key with one FirstRunPageLambda case and
 * the flag false. Java builds all six in textual order the first time the class is initialized.
 */
package app.firstrun;

public abstract class ButtonContentSlots {
    public static final c0.a_2 slotA = new c0.a_2(-857622220, FirstRunPageLambda.caseSeventeen, false);
    public static final c0.a_2 slotB = new c0.a_2(-1537975631, FirstRunPageLambda.caseEighteen, false);
    public static final c0.a_2 slotC = new c0.a_2(-747176794, FirstRunPageLambda.caseNineteen, false);
    public static final c0.a_2 slotD = new c0.a_2(-724912082, FirstRunPageLambda.caseTwenty, false);
    public static final c0.a_2 slotE = new c0.a_2(1322610370, FirstRunPageLambda.caseTwentyOne, false);
    public static final c0.a_2 slotF = new c0.a_2(250569902, FirstRunPageLambda.caseTwentyTwo, false);
}
