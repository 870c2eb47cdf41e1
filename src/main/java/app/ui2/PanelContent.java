package app.ui2;

import app.capture2.CaptureViewModel;
import app.sync.ReplicaContext;
import java.util.List;

/**
 * Panel body with two forms. Variant 0 builds a variant 0 handler and uses setting11; any other
 * variant builds a variant 1 handler and uses setting12.
 */
public final class PanelContent implements T6.e_2 {
   public final int variant;
   public final U.W_2 state;
   public final CaptureViewModel viewModel;
   public final ReplicaContext replicaContext;
   public final List items;

   public PanelContent(int variant, CaptureViewModel viewModel, U.W_2 state, List items, ReplicaContext replicaContext) {
      this.variant = variant;
      this.state = state;
      this.viewModel = viewModel;
      this.replicaContext = replicaContext;
      this.items = items;
   }

   @Override
   public final Object e(Object composerArg, Object changedArg) {
      switch (this.variant) {
         case 0: {
            U.o_2 composer = (U.o_2) composerArg;
            // When the low two bits of changedArg equal 2 and composer.E() is true, only
            // composer.T() runs and no handler is built.
            if ((((Number) changedArg).intValue() & 3) == 2 && composer.E()) {
               composer.T();
            } else {
               composer.Z(879507664);
               // Plain | rather than || evaluates every input against the composer on each pass,
               // even after one has already reported a change.
               boolean changed = composer.f(this.state) | composer.h(this.viewModel)
                       | composer.f(this.replicaContext) | composer.h(this.items);
               Object remembered = composer.O();
               // the click handler is rebuilt only when one of its inputs changed
               if (changed || remembered == U.k.a) {
                  PanelClickHandler handler = new PanelClickHandler(0, this.viewModel, this.state, this.items, this.replicaContext);
                  composer.j0(handler);
                  remembered = handler;
               }
               T6.a_2 onClick = (T6.a_2) remembered;
               composer.q(false);
               S.D0.r(onClick, null, false, null, null, null, null, SettingKeys.setting11, composer, 805306368, 510);
            }
            return E6.s_2.a;
         }
         default: {
            U.o_2 composer = (U.o_2) composerArg;
            if ((((Number) changedArg).intValue() & 3) == 2 && composer.E()) {
               composer.T();
            } else {
               composer.Z(879515663);
               boolean changed = composer.f(this.state) | composer.h(this.viewModel)
                       | composer.f(this.replicaContext) | composer.h(this.items);
               Object remembered = composer.O();
               // Same rebuild rule as variant 0, but the handler is built with variant 1.
               if (changed || remembered == U.k.a) {
                  PanelClickHandler handler = new PanelClickHandler(1, this.viewModel, this.state, this.items, this.replicaContext);
                  composer.j0(handler);
                  remembered = handler;
               }
               T6.a_2 onClick = (T6.a_2) remembered;
               composer.q(false);
               S.D0.r(onClick, null, false, null, null, null, null, SettingKeys.setting12, composer, 805306368, 510);
            }
            return E6.s_2.a;
         }
      }
   }
}
