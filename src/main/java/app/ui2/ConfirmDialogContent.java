/*
 * Re-runs MembershipGateScreenKt.MembershipGateScreen with the gate state, the two callbacks, a
 * content slot and an enabled flag captured at construction, each time the runtime invokes it with
 * a composer.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.entitlement2.MembershipGateTip;
import app.ui3.MembershipGateScreenKt;

public final class ConfirmDialogContent implements Function2 {
   public final int variant;
   /**
    * Passed on unchanged as the first argument of MembershipGateScreen.
    */
   public final MembershipGateTip state;
   public final Function0 onDismiss;
   /**
    * onDismiss and onConfirm are handed on in that order, as the second and third arguments.
    */
   public final Function0 onConfirm;
   public final Function1 content;
   public final boolean enabled;

   /**
    * The changed argument is accepted but not stored, so it has no effect on later calls.
    */
   public ConfirmDialogContent(MembershipGateTip state, Function0 onDismiss, Function0 onConfirm, Function1 content, boolean enabled, int changed, int variant) {
      this.variant = variant;
      this.state = state;
      this.onDismiss = onDismiss;
      this.onConfirm = onConfirm;
      this.content = content;
      this.enabled = enabled;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      // Variant 0 and every other value run the same call.
      switch (this.variant) {
      case 0: {
         Composer composer = (Composer)composerArg;
         // The flag word passed on is always RecomposeScopeImplKt.updateChangedFlags(1), whatever changedArg holds.
         MembershipGateScreenKt.MembershipGateScreen(this.state, this.onDismiss, this.onConfirm, this.content, this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(1));
         return Unit.INSTANCE;
      }
      default: {
         Composer composer = (Composer)composerArg;
         MembershipGateScreenKt.MembershipGateScreen(this.state, this.onDismiss, this.onConfirm, this.content, this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(1));
         return Unit.INSTANCE;
      }
      }
   }
}
