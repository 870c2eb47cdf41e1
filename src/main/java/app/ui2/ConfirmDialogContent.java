package app.ui2;

import app.entitlement2.MembershipGateTip;
import app.ui3.MembershipGateScreenKt;

/**
 * Draws MembershipGateScreen again with the captured arguments. Both variant branches are
 * identical.
 */
public final class ConfirmDialogContent implements T6.e_2 {
   public final int variant;
   public final MembershipGateTip state;
   public final T6.a_2 onDismiss;
   public final T6.a_2 onConfirm;
   public final T6.c_2 content;
   public final boolean enabled;

   public ConfirmDialogContent(MembershipGateTip state, T6.a_2 onDismiss, T6.a_2 onConfirm, T6.c_2 content, boolean enabled, int changed, int variant) {
      this.variant = variant;
      this.state = state;
      this.onDismiss = onDismiss;
      this.onConfirm = onConfirm;
      this.content = content;
      this.enabled = enabled;
   }

   @Override
   public final Object e(Object composerArg, Object changedArg) {
      switch (this.variant) {
      case 0: {
         U.o_2 composer = (U.o_2)composerArg;
         // The flag word passed on is always U.d_2.c0(1), whatever changedArg holds.
         MembershipGateScreenKt.MembershipGateScreen(this.state, this.onDismiss, this.onConfirm, this.content, this.enabled, composer, U.d_2.c0(1));
         return E6.s_2.a;
      }
      default: {
         U.o_2 composer = (U.o_2)composerArg;
         MembershipGateScreenKt.MembershipGateScreen(this.state, this.onDismiss, this.onConfirm, this.content, this.enabled, composer, U.d_2.c0(1));
         return E6.s_2.a;
      }
      }
   }
}
