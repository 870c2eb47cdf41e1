/*
 * Resets one group of SharedPreferences keys chosen by variant, committing each group through a
 * single editor with apply.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.SharedPreferences;

public final class PreferenceReset implements Function0 {
   public final int variant;
   public final SharedPreferences preferences;

   public PreferenceReset(SharedPreferences preferences, int variant) {
      this.variant = variant;
      this.preferences = preferences;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            // After removal, later reads of this key get whatever default the reader supplies.
            this.preferences.edit().remove("saved.v1").apply();
            return Unit.INSTANCE;
         case 1:
            // Stores 0 and false explicitly rather than removing, so all three keys exist
            // afterwards.
            this.preferences.edit().putInt("monitor.analysis.scope.v1", 0).putBoolean("monitor.analysis.zebra.v1", false).putBoolean("monitor.analysis.peaking.v1", false).apply();
            return Unit.INSTANCE;
         default:
            this.preferences.edit().remove("studio.appearance.accent.v1").remove("studio.appearance.skin.v1").apply();
            return Unit.INSTANCE;
      }
   }
}
