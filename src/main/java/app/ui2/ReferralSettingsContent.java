/*
 * Builds the submit control for a settings form inside composition. When the int in $mode is 0, it
 * remembers a ReferralSettingsSubmit action built from the captured states and callbacks. It then
 * works out from the form states whether the control is enabled, and passes the action, the
 * enabled flag and ReferralSettingsSlots.buttonContent to S.D0.a.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.director.DirectorController;
import app.pairing.PairingCodes;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReferralSettingsContent implements Function2 {
   /**
    * This is one of the four remember keys, compared by instance.
    */
   public final AtomicBoolean $isSubmitting;
   public final C0.S0_2 $formState;
   public final DirectorController $onConfirm;
   public final Integer $dialogContent;
   /**
    * Only the value 0 produces output; any other value draws nothing in this pass, and the
    * composer is not told to skip either.
    */
   public final MutableIntState $mode;
   /**
    * $songName, $containerHeight, $roundOuter, $roundInner and $optionsExpanded are given to the
    * submit action but are not remember keys, so changing them alone does not rebuild it.
    */
   public final MutableState $songName;
   public final MutableState $containerHeight;
   public final MutableState $roundOuter;
   public final MutableState $roundInner;
   public final MutableState $optionsExpanded;

   public ReferralSettingsContent(AtomicBoolean isSubmitting, C0.S0_2 formState, DirectorController onConfirm, Integer dialogContent, MutableIntState mode, MutableState songName, MutableState containerHeight, MutableState roundOuter, MutableState roundInner, MutableState optionsExpanded) {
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
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      // A changedArg that is not a Number throws ClassCastException here.
      int changed = ((Number)changedArg).intValue();
      // The body runs unless the low two bits of changed are 2 and composer.getSkipping() is true; only that
      // case goes to composer.skipToGroupEnd().
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (this.$mode.getIntValue() == 0) {
            // The replace group has to be closed by endReplaceGroup on the same path, so the
            // remembered slot stays lined up across recompositions.
            composer.startReplaceGroup(-954053602);
            // The submit action is remembered and only rebuilt when one of its captured values changes.
            boolean invalid = composer.changedInstance(this.$isSubmitting) | composer.changed(this.$formState) | composer.changedInstance(this.$onConfirm) | composer.changed(this.$dialogContent);
            Object remembered = composer.rememberedValue();
            MutableState optionsExpanded = this.$optionsExpanded;
            // A stored value equal to U.k.a also forces the action to be built, which is what
            // happens the first time through.
            if (invalid || remembered == U.k.a) {
               ReferralSettingsSubmit submit = new ReferralSettingsSubmit(this.$songName, this.$containerHeight, this.$roundOuter, this.$roundInner, this.$isSubmitting, this.$formState, this.$onConfirm, this.$dialogContent, optionsExpanded);
               composer.updateRememberedValue(submit);
               remembered = submit;
            }
            Function0 onClick = (Function0)remembered;
            composer.endReplaceGroup();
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
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
