package app.ui2;

import java.util.List;

import app.lut.LutUiState;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Copies the enabled flag of the LutUiState in source into target. It never suspends.
 */
public final class StateSync extends L6.i_2 implements T6.e_2 {
   public final U.W_2 source;
   public final U.W_2 target;

   public StateSync(U.W_2 source, U.W_2 target, Continuation continuation) {
      super(2, continuation);
      this.source = source;
      this.target = target;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new StateSync(this.source, this.target, continuation);
   }

   @Override
   public final Object e(Object scope, Object continuation) {
      StateSync task = (StateSync) this.create((d7.x_2) scope, (Continuation) continuation);
      E6.s_2 unit = E6.s_2.a;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      K6.i_2.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      List entries = PanelDefaults.entries;
      // source must hold a LutUiState, or the cast throws. A null enabled is copied through as
      // null.
      Boolean enabled = ((LutUiState) this.source.getValue()).enabled;
      this.target.setValue(enabled);
      return E6.s_2.a;
   }
}
