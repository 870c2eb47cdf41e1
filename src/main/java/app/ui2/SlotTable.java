/*
 * Builds eleven composable lambdas once, during static initialization, and keeps them as shared
 * constants. Each one wraps a content block from CombineTransform or ResourceContent under a fixed
 * key, with false passed as the tracked flag.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class SlotTable {
   public static final ComposableLambdaImpl slotOne;
   public static final ComposableLambdaImpl slotTwo;
   public static final ComposableLambdaImpl slotThree;
   public static final ComposableLambdaImpl slotFour;
   public static final ComposableLambdaImpl slotFive;
   public static final ComposableLambdaImpl slotSix;
   public static final ComposableLambdaImpl slotSeven;
   public static final ComposableLambdaImpl slotEight;
   public static final ComposableLambdaImpl slotNine;
   public static final ComposableLambdaImpl slotTen;
   public static final ComposableLambdaImpl slotEleven;

   static {
      // The CombineTransform and ResourceContent fields are read while this class initializes, so
      // each slot keeps whatever block those fields hold at that moment.
      slotOne = new ComposableLambdaImpl(-1640761750, false, CombineTransform.slotOneContent);
      slotTwo = new ComposableLambdaImpl(1668157393, false, CombineTransform.slotTwoContent);
      slotThree = new ComposableLambdaImpl(2054019795, false, CombineTransform.slotThreeContent);
      // Slots four, five, eight, nine and eleven wrap ResourceContent blocks, and the other six
      // wrap CombineTransform blocks.
      slotFour = new ComposableLambdaImpl(-1802927400, false, ResourceContent.slot1);
      slotFive = new ComposableLambdaImpl(-1609996199, false, ResourceContent.slot2);
      slotSix = new ComposableLambdaImpl(-2073623980, false, CombineTransform.slotSixContent);
      slotSeven = new ComposableLambdaImpl(-627043114, false, CombineTransform.slotSevenContent);
      slotEight = new ComposableLambdaImpl(-596521061, false, ResourceContent.slot3);
      slotNine = new ComposableLambdaImpl(126769372, false, ResourceContent.slot4);
      slotTen = new ComposableLambdaImpl(-1182397045, false, CombineTransform.slotTenContent);
      // slotEleven wraps ResourceContent.slot0, not a slot numbered to match its own name.
      slotEleven = new ComposableLambdaImpl(271704595, false, ResourceContent.slot0);
   }
}
