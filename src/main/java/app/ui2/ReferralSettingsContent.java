package app.ui2;

import app.director.DirectorController;
import app.pairing.PairingCodes;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Composable body for the submit button. Every field is a captured value, and the remembered
 * submit action is built from these same values.
 */
public final class ReferralSettingsContent implements T6.e_2 {
   public final AtomicBoolean $isSubmitting;
   public final C0.S0_2 $formState;
   public final DirectorController $onConfirm;
   public final Integer $dialogContent;
   public final U.a0_2 $mode;
   public final U.W_2 $songName;
   public final U.W_2 $containerHeight;
   public final U.W_2 $roundOuter;
   public final U.W_2 $roundInner;
   public final U.W_2 $optionsExpanded;

   public ReferralSettingsContent(AtomicBoolean isSubmitting, C0.S0_2 formState, DirectorController onConfirm, Integer dialogContent, U.a0_2 mode, U.W_2 songName, U.W_2 containerHeight, U.W_2 roundOuter, U.W_2 roundInner, U.W_2 optionsExpanded) {
      this.$isSubmitting = isSubmitting;
      this.$formState = formState;
      this.$onConfirm = onConfirm;
      this.$dialogContent = dialogContent;
      this.$mode = mode;
      this.$songName = songName;
      this.$containerHeight = containerHeight;
      this.$roundOuter = roundOuter;
      this.$roundInner = roundInner;
      this.$optionsExpanded = optionsExpanded;
   }

   @Override
   public final Object e(Object composerArg, Object changedArg) {
      U.o_2 composer = (U.o_2)composerArg;
      int changed = ((Number)changedArg).intValue();
      // The body runs unless the low two bits of changed are 2 and composer.E() is true; only that
      // case goes to composer.T().
      if ((changed & 3) != 2 || !composer.E()) {
         // Only a mode value of 0 draws the button; any other value emits nothing.
         if (this.$mode.k() == 0) {
            composer.Z(-954053602);
            // The submit action is remembered and only rebuilt when one of its captured values changes.
            boolean invalid = composer.h(this.$isSubmitting) | composer.f(this.$formState) | composer.h(this.$onConfirm) | composer.f(this.$dialogContent);
            Object remembered = composer.O();
            U.W_2 optionsExpanded = this.$optionsExpanded;
            // A new submit action is built and stored with j0 when any captured input changed or
            // the stored value is U.k.a.
            if (invalid || remembered == U.k.a) {
               ReferralSettingsSubmit submit = new ReferralSettingsSubmit(this.$songName, this.$containerHeight, this.$roundOuter, this.$roundInner, this.$isSubmitting, this.$formState, this.$onConfirm, this.$dialogContent, optionsExpanded);
               composer.j0(submit);
               remembered = submit;
            }
            T6.a_2 onClick = (T6.a_2)remembered;
            composer.q(false);
            Number port;
            // Enabled only with a non-blank name, a port in 1..65535 and a valid pairing code.
            boolean enabled = !(Boolean)optionsExpanded.getValue()
                  && !b7.h_2.x((String)this.$songName.getValue())
                  && (port = b7.o_2.l((String)this.$containerHeight.getValue())) != null
                  && 1 <= port.intValue() && port.intValue() < 65536
                  && PairingCodes.isValid((String)this.$roundOuter.getValue());
            S.D0.a(onClick, null, enabled, null, null, null, null, null, null, ReferralSettingsSlots.buttonContent, composer, 805306368, 506);
         }
      } else {
         composer.T();
      }

      return E6.s_2.a;
   }
}
