/*
 * Runs a one-shot coroutine body that asks the capture view model to sync its region when two
 * Compose boolean states are both false. create binds a fresh copy to a new continuation, and
 * invoke does that and then runs invokeSuspend at once. That body never suspends.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.capture2.CaptureViewModel;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ControllerSync extends SuspendLambda implements Function2<Object, Object, Object> {
  public final CaptureViewModel controller;
  public final MutableState flowA;
  public final MutableState flowB;

  public ControllerSync(CaptureViewModel controller, MutableState flowA, MutableState flowB, Continuation continuation) {
    super(2, continuation);
    this.controller = controller;
    this.flowA = flowA;
    this.flowB = flowB;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    MutableState firstState = this.flowA;
    MutableState secondState = this.flowB;

    return new ControllerSync(controller, firstState, secondState, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    ControllerSync coroutine = (ControllerSync) create((CoroutineScope) obj, (Continuation) obj2);
    Unit unit = Unit.INSTANCE;
    coroutine.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();
    // A failed resume is rethrown here before either state is read.
    ResultKt.throwOnFailure(result);

    State state = this.flowA;
    List list = FilterPanelKt.sortOrder;
    // Both states are unboxed as Boolean, so each must hold a non-null Boolean. The second state
    // is read only when the first is false, and maybeSyncRegion is called only when both are
    // false.
    if (!((Boolean) state.getValue()).booleanValue()
        && !((Boolean) this.flowB.getValue()).booleanValue()) {
      this.controller.maybeSyncRegion(false);
    }
    return Unit.INSTANCE;
  }
}
