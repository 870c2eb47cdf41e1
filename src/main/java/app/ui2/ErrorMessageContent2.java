package app.ui2;

import app.ui3.PreviewOverlays;

/**
 * Variant 0 draws PreviewOverlays.showToggleRow, and any other value draws
 * HighlightScreensKt.SubtitleText. Both get the same three values.
 */
public final class ErrorMessageContent2 implements T6.e_2 {
   public final int variant;
   public final String label;
   public final boolean state;
   public final T6.a_2 onValueChange;

   public ErrorMessageContent2(String label, boolean state, T6.a_2 onValueChange, int changed, int variant) {
      this.variant = variant;
      this.label = label;
      this.state = state;
      this.onValueChange = onValueChange;
   }

   @Override
   public final Object e(Object composerArg, Object changedArg) {
      int variant = this.variant;
      U.o_2 composer = (U.o_2)composerArg;
      switch (variant) {
      case 0:
         // Both calls pass U.d_2.c0(1) as the flag word, whatever changedArg holds.
         PreviewOverlays.showToggleRow(this.label, this.state, this.onValueChange, composer, U.d_2.c0(1));
         return E6.s_2.a;
      default:
         HighlightScreensKt.SubtitleText(this.label, this.state, this.onValueChange, composer, U.d_2.c0(1));
         return E6.s_2.a;
      }
   }
}
