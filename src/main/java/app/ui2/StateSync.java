/*
 * Coroutine body that copies the enabled flag of the LutUiState held in source into target, doing
 * one copy per run and returning Unit.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

import app.lut.LutUiState;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class StateSync extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MutableState source;
   public final MutableState target;

   public StateSync(MutableState source, MutableState target, Continuation continuation) {
      super(2, continuation);
      this.source = source;
      this.target = target;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new StateSync(this.source, this.target, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Creates a fresh instance for the given continuation and runs its body directly, so the
      // copy is done before invoke returns.
      StateSync task = (StateSync) this.create((CoroutineScope) scope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      List entries = PanelDefaults.entries;
      // source must hold a non-null LutUiState, because a null value throws NullPointerException
      // on field access; a null enabled is copied as null.
      Boolean enabled = ((LutUiState) this.source.getValue()).enabled;
      this.target.setValue(enabled);
      return Unit.INSTANCE;
   }
}
