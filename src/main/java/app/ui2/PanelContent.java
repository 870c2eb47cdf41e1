/*
 * Composable content lambda that, in either variant, remembers a PanelClickHandler built from the
 * view model, state, item list and ReplicaContext, then hands it to S.D0.r with a SettingKeys
 * entry. The handler is kept in the composer's slot table and replaced only when an input differs,
 * so recompositions with the same inputs reuse the same object. The two branches differ only in
 * group key, handler variant and setting key.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.capture2.CaptureViewModel;
import app.sync.ReplicaContext;
import java.util.List;

public final class PanelContent implements Function2 {
   /**
    * 0 selects group key 879507664, PanelClickHandler variant 0 and SettingKeys.setting11; any
    * other value selects 879515663, handler variant 1 and setting12.
    */
   public final int variant;
   public final MutableState state;
   public final CaptureViewModel viewModel;
   public final ReplicaContext replicaContext;
   public final List items;

   public PanelContent(int variant, CaptureViewModel viewModel, MutableState state, List items, ReplicaContext replicaContext) {
      this.variant = variant;
      this.state = state;
      this.viewModel = viewModel;
      this.replicaContext = replicaContext;
      this.items = items;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (this.variant) {
         case 0: {
            // changedArg must be a Number; only its low two bits are read.
            Composer composer = (Composer) composerArg;
            // When the low two bits of changedArg equal 2 and composer.getSkipping() is true, only
            // composer.skipToGroupEnd() runs and no handler is built.
            if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
               composer.skipToGroupEnd();
            } else {
               // Opens a replace group whose own key keeps this branch's remembered slot apart
               // from the other branch's; endReplaceGroup closes it before S.D0.r runs.
               composer.startReplaceGroup(879507664);
               // Uses the non-short-circuit | so that every changed and changedInstance check runs
               // and records its current input, even after an earlier one reports a change;
               // changed compares by equality and changedInstance by identity.
               boolean changed = composer.changed(this.state) | composer.changedInstance(this.viewModel)
                       | composer.changed(this.replicaContext) | composer.changedInstance(this.items);
               Object remembered = composer.rememberedValue();
               // the click handler is rebuilt only when one of its inputs changed
               if (changed || remembered == U.k.a) {
                  PanelClickHandler handler = new PanelClickHandler(0, this.viewModel, this.state, this.items, this.replicaContext);
                  composer.updateRememberedValue(handler);
                  remembered = handler;
               }
               Function0 onClick = (Function0) remembered;
               composer.endReplaceGroup();
               S.D0.r(onClick, null, false, null, null, null, null, SettingKeys.setting11, composer, 805306368, 510);
            }
            return Unit.INSTANCE;
         }
         default: {
            Composer composer = (Composer) composerArg;
            if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
               composer.skipToGroupEnd();
            } else {
               composer.startReplaceGroup(879515663);
               boolean changed = composer.changed(this.state) | composer.changedInstance(this.viewModel)
                       | composer.changed(this.replicaContext) | composer.changedInstance(this.items);
               Object remembered = composer.rememberedValue();
               if (changed || remembered == U.k.a) {
                  PanelClickHandler handler = new PanelClickHandler(1, this.viewModel, this.state, this.items, this.replicaContext);
                  composer.updateRememberedValue(handler);
                  remembered = handler;
               }
               Function0 onClick = (Function0) remembered;
               composer.endReplaceGroup();
               S.D0.r(onClick, null, false, null, null, null, null, SettingKeys.setting12, composer, 805306368, 510);
            }
            return Unit.INSTANCE;
         }
      }
   }
}
