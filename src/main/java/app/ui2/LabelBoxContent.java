package app.ui2;

import app.ui3.RecordingsScreenKt;

/**
 * Draws drawStatItem again with the captured values. value is the changed-flag word, with its
 * lowest bit forced on.
 */
public final class LabelBoxContent implements T6.e_2 {
   public final String label;
   public final float pitch;
   public final float yaw;
   public final float roll;
   public final String tag;
   public final T6.c_2 content;
   public final int value;

   public LabelBoxContent(String label, float pitch, float yaw, float roll, String tag, T6.c_2 content, int value) {
      this.label = label;
      this.pitch = pitch;
      this.yaw = yaw;
      this.roll = roll;
      this.tag = tag;
      this.content = content;
      this.value = value;
   }

   @Override
   public final Object e(Object composerArg, Object changedArg) {
      U.o_2 composer = (U.o_2)composerArg;
      RecordingsScreenKt.drawStatItem(this.label, this.pitch, this.yaw, this.roll, this.tag, this.content, composer, U.d_2.c0(this.value | 1));
      return E6.s_2.a;
   }
}
