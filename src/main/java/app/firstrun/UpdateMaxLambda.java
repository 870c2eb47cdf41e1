/*
 * Coroutine body that keeps a running maximum: when the current value exceeds the stored maximum,
 * it raises the maximum to match and sets maxChanged. It runs once per launch without suspending,
 * so it must be launched again to pick up each new currentValue.
 */
package app.firstrun;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class UpdateMaxLambda extends SuspendLambda implements Function2<Object, Object, Object> {
  public final MutableState<Long> currentValue;
  public final MutableState<Long> maxValue;
  public final MutableState<Boolean> maxChanged;

  public UpdateMaxLambda(MutableState<Long> currentValue, MutableState<Long> maxValue, MutableState<Boolean> maxChanged, Continuation completion) {
    super(2, completion);
    this.currentValue = currentValue;
    this.maxValue = maxValue;
    this.maxChanged = maxChanged;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return new UpdateMaxLambda(this.currentValue, this.maxValue, this.maxChanged, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((UpdateMaxLambda)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object value) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();
    ResultKt.throwOnFailure(value);
    // The comparison is strict. Current 7 over max 5 gives max 7 and maxChanged true, while
    // current 5 against max 5 changes nothing.
    if (((Number)this.currentValue.getValue()).longValue() > ((Number)this.maxValue.getValue()).longValue()) {
      this.maxValue.setValue(((Number)this.currentValue.getValue()).longValue());
      // maxChanged is only ever set to true here, never cleared.
      this.maxChanged.setValue(Boolean.TRUE);
    }

    return Unit.INSTANCE;
  }
}
