package app.ui2;

import app.enhance.EnhancementModuleState;
import app.ui3.EnhancementScreensKt;

/**
 * Restartable wrapper that draws SettingRow again with the twelve captured values, in the same
 * order as the constructor.
 */
public final class SettingRowContent implements T6.e_2 {
   public final String title;
   public final String message;
   public final EnhancementModuleState theme;
   public final boolean enabled;
   public final boolean visible;
   public final g0.o_2 modifier;
   public final T6.a_2 onClick;
   public final T6.c_2 contentSlot;
   public final String tag;
   public final c0.a_2 style;
   public final int paddingStart;
   public final int flags;

   public SettingRowContent(String title, String message, EnhancementModuleState theme, boolean enabled, boolean visible, g0.o_2 modifier, T6.a_2 onClick, T6.c_2 contentSlot, String tag, c0.a_2 style, int paddingStart, int flags) {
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
   public final Object e(Object composerArg, Object changedArg) {
      U.o_2 composer = (U.o_2)composerArg;
      // paddingStart is used as the changed-flag word here, with its lowest bit forced on before
      // U.d_2.c0. flags is passed as given.
      EnhancementScreensKt.SettingRow(this.title, this.message, this.theme, this.enabled, this.visible, this.modifier, this.onClick, this.contentSlot, this.tag, this.style, composer, U.d_2.c0(this.paddingStart | 1), this.flags);
      return E6.s_2.a;
   }
}
