/*
 * Holds nine static c0.b_2 values, each built from a fixed int, a content lambda from
 * ButtonContent or ResourceTextContent, and false; FlexibleUpdateContent passes IconStyle1 and
 * IconStyle2 as a trailing argument.
 */
package app.onboarding;

public abstract class IconStyles {
   public static final c0.b_2 IconStyle1 = new c0.b_2(602132105, ButtonContent.buttonVariant14, false);
   public static final c0.b_2 IconStyle2 = new c0.b_2(1369306970, ButtonContent.buttonVariant15, false);
   /**
    * IconStyle3, IconStyle7 and IconStyle9 take their content from ResourceTextContent QUINARY,
    * SENARY and SEPTENARY, which are created during that class's initialization before these
    * fields read them.
    */
   public static final c0.b_2 IconStyle3 = new c0.b_2(-683674476, ResourceTextContent.QUINARY, false);
   public static final c0.b_2 IconStyle4 = new c0.b_2(-27742847, ButtonContent.buttonVariant16, false);
   public static final c0.b_2 IconStyle5 = new c0.b_2(-1760615214, ButtonContent.buttonVariant17, false);
   public static final c0.b_2 IconStyle6 = new c0.b_2(-684494961, ButtonContent.buttonVariant18, false);
   public static final c0.b_2 IconStyle7 = new c0.b_2(-1139366405, ResourceTextContent.SENARY, false);
   public static final c0.b_2 IconStyle8 = new c0.b_2(916671086, ButtonContent.buttonVariant19, false);
   public static final c0.b_2 IconStyle9 = new c0.b_2(461799642, ResourceTextContent.SEPTENARY, false);
}
