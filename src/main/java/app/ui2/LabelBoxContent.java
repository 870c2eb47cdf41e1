/*
 * Re-runs RecordingsScreenKt.drawStatItem with a label, three float values, a tag and a content
 * slot captured at construction, whenever the runtime invokes it with a composer.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui3.RecordingsScreenKt;

public final class LabelBoxContent implements Function2 {
   public final String label;
   public final float pitch;
   public final float yaw;
   public final float roll;
   public final String tag;
   public final Function1 content;
   /**
    * This value is the changed word for the call.
    */
   public final int value;

   public LabelBoxContent(String label, float pitch, float yaw, float roll, String tag, Function1 content, int value) {
      this.label = label;
      this.pitch = pitch;
      this.yaw = yaw;
      this.roll = roll;
      this.tag = tag;
      this.content = content;
      this.value = value;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      // The lowest bit of value is set before the call, so a stored 4 goes in as 5.
      RecordingsScreenKt.drawStatItem(this.label, this.pitch, this.yaw, this.roll, this.tag, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.value | 1));
      return Unit.INSTANCE;
   }
}
