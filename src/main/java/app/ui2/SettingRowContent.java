/*
 * Re-runs EnhancementScreensKt.SettingRow with the title, message, module state, two booleans,
 * modifier, click callback, content slot, tag and composable style captured at construction, each
 * time the runtime invokes it with a composer. The changedArg it receives is ignored.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.enhance.EnhancementModuleState;
import app.ui3.EnhancementScreensKt;

public final class SettingRowContent implements Function2 {
   public final String title;
   public final String message;
   public final EnhancementModuleState theme;
   public final boolean enabled;
   public final boolean visible;
   public final Modifier modifier;
   public final Function0 onClick;
   public final Function1 contentSlot;
   public final String tag;
   public final ComposableLambdaImpl style;
   /**
    * Despite its name, this field is used only as the changed flag word for SettingRow.
    */
   public final int paddingStart;
   /**
    * Passed as the final argument of SettingRow, after the changed word.
    */
   public final int flags;

   /**
    * The constructor lists its parameters in the same order that SettingRow receives them.
    */
   public SettingRowContent(String title, String message, EnhancementModuleState theme, boolean enabled, boolean visible, Modifier modifier, Function0 onClick, Function1 contentSlot, String tag, ComposableLambdaImpl style, int paddingStart, int flags) {
      this.title = title;
      this.message = message;
      this.theme = theme;
      this.enabled = enabled;
      this.visible = visible;
      this.modifier = modifier;
      this.onClick = onClick;
      this.contentSlot = contentSlot;
      this.tag = tag;
      this.style = style;
      this.paddingStart = paddingStart;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      // The lowest bit of paddingStart is set before updateChangedFlags, so a stored 2 goes in as
      // 3, and flags is passed through without change.
      EnhancementScreensKt.SettingRow(this.title, this.message, this.theme, this.enabled, this.visible, this.modifier, this.onClick, this.contentSlot, this.tag, this.style, composer, RecomposeScopeImplKt.updateChangedFlags(this.paddingStart | 1), this.flags);
      return Unit.INSTANCE;
   }
}
