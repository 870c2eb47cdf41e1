/*
 * Holds ten static c0.b_2 values, each made from a fixed int, a content lambda and false;
 * MenuStyle1 to MenuStyle8 use ButtonContent buttonVariant0 to buttonVariant7 in order.
 */
package app.onboarding;

public abstract class MenuStyles {
   public static final c0.b_2 MenuStyle1 = new c0.b_2(-1789123902, ButtonContent.buttonVariant0, false);
   public static final c0.b_2 MenuStyle2 = new c0.b_2(-368514169, ButtonContent.buttonVariant1, false);
   public static final c0.b_2 MenuStyle3 = new c0.b_2(-1238905279, ButtonContent.buttonVariant2, false);
   public static final c0.b_2 MenuStyle4 = new c0.b_2(-1730936550, ButtonContent.buttonVariant3, false);
   public static final c0.b_2 MenuStyle5 = new c0.b_2(1025353703, ButtonContent.buttonVariant4, false);
   public static final c0.b_2 MenuStyle6 = new c0.b_2(1957377796, ButtonContent.buttonVariant5, false);
   public static final c0.b_2 MenuStyle7 = new c0.b_2(35217009, ButtonContent.buttonVariant6, false);
   public static final c0.b_2 MenuStyle8 = new c0.b_2(184690202, ButtonContent.buttonVariant7, false);
   /**
    * The last two draw text from ResourceTextContent, MenuStyle9 using SECONDARY and MenuStyle10
    * using PRIMARY, so their order runs opposite to the variant numbers.
    */
   public static final c0.b_2 MenuStyle9 = new c0.b_2(-1530939280, ResourceTextContent.SECONDARY, false);
   public static final c0.b_2 MenuStyle10 = new c0.b_2(179711567, ResourceTextContent.PRIMARY, false);
}
