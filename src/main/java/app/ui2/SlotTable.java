package app.ui2;

/**
 * Eleven composable slots, each pairing a fixed integer key with a content lambda, all with false
 * as the third argument. The field order does not follow the content source: slotFour, slotFive,
 * slotEight, slotNine and slotEleven come from ResourceContent.
 */
public abstract class SlotTable {
   public static final c0.a_2 slotOne;
   public static final c0.a_2 slotTwo;
   public static final c0.a_2 slotThree;
   public static final c0.a_2 slotFour;
   public static final c0.a_2 slotFive;
   public static final c0.a_2 slotSix;
   public static final c0.a_2 slotSeven;
   public static final c0.a_2 slotEight;
   public static final c0.a_2 slotNine;
   public static final c0.a_2 slotTen;
   public static final c0.a_2 slotEleven;

   static {
      slotOne = new c0.a_2(-1640761750, CombineTransform.slotOneContent, false);
      slotTwo = new c0.a_2(1668157393, CombineTransform.slotTwoContent, false);
      slotThree = new c0.a_2(2054019795, CombineTransform.slotThreeContent, false);
      slotFour = new c0.a_2(-1802927400, ResourceContent.slot1, false);
      slotFive = new c0.a_2(-1609996199, ResourceContent.slot2, false);
      slotSix = new c0.a_2(-2073623980, CombineTransform.slotSixContent, false);
      slotSeven = new c0.a_2(-627043114, CombineTransform.slotSevenContent, false);
      slotEight = new c0.a_2(-596521061, ResourceContent.slot3, false);
      slotNine = new c0.a_2(126769372, ResourceContent.slot4, false);
      slotTen = new c0.a_2(-1182397045, CombineTransform.slotTenContent, false);
      slotEleven = new c0.a_2(271704595, ResourceContent.slot0, false);
   }
}
