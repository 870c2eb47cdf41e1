/*
 * Holds eight static c0.b_2 values, each made from a fixed int, a content lambda and false: six
 * from ButtonContent buttonVariant8 to buttonVariant13, and TextStyle3 and TextStyle4 from
 * ResourceTextContent TERTIARY and QUATERNARY.
 */
package app.onboarding;

public abstract class TextStyles {
   public static final c0.b_2 TextStyle1 = new c0.b_2(-1812965006, ButtonContent.buttonVariant8, false);
   public static final c0.b_2 TextStyle2 = new c0.b_2(-289202384, ButtonContent.buttonVariant9, false);
   public static final c0.b_2 TextStyle3 = new c0.b_2(-1222418722, ResourceTextContent.TERTIARY, false);
   public static final c0.b_2 TextStyle4 = new c0.b_2(-460537411, ResourceTextContent.QUATERNARY, false);
   public static final c0.b_2 TextStyle5 = new c0.b_2(1817025668, ButtonContent.buttonVariant10, false);
   public static final c0.b_2 TextStyle6 = new c0.b_2(-1624171825, ButtonContent.buttonVariant11, false);
   public static final c0.b_2 TextStyle7 = new c0.b_2(1212236719, ButtonContent.buttonVariant12, false);
   public static final c0.b_2 TextStyle8 = new c0.b_2(2030534816, ButtonContent.buttonVariant13, false);
}
