/*
 * Coroutine body that reads standbyEnabled only at the moment it runs; later changes to that state
 * do not run it again. create copies the captured view model and state into a fresh instance, and
 * invoke runs that instance's body with Unit. The body has no suspension point.
 */
package app.ui2;

import app.capture2.CaptureViewModel;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;

/** Calls refreshPlan(false) on the view model when the standby flag is set. */
public final class StandbyResetJob extends SuspendLambda implements Function2<Object, Object, Object> {
  public final CaptureViewModel viewModel;
  public final MutableState standbyEnabled;

  public StandbyResetJob(
      CaptureViewModel viewModel, MutableState standbyEnabled, Continuation completion) {
    super(2, completion);
    this.viewModel = viewModel;
    this.standbyEnabled = standbyEnabled;
  }

  @Override
  public Continuation create(Object value, Continuation completion) {
    MutableState outer = standbyEnabled;
    return new StandbyResetJob(viewModel, outer, completion);
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    return ((StandbyResetJob) create((CoroutineScope) p1, (Continuation) p2))
        .invokeSuspend(kotlin.Unit.INSTANCE);
  }

  @Override
  public Object invokeSuspend(Object $result) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();
    ResultKt.throwOnFailure($result);
    // The state must hold a Boolean; null or any other value makes the cast or unboxing throw.
    if (((Boolean) standbyEnabled.getValue()).booleanValue()) {
      viewModel.refreshPlan(false);
    }
    return kotlin.Unit.INSTANCE;
  }
}
