/*
 * Coroutine body that calls maybeSyncRegion(false) on the capture view model only if the dismissed
 * flag state is true when it runs. create copies the two captured references into a fresh instance
 * for each run, and invoke builds that instance and starts it at once.
 */
package app.firstrun;

import androidx.compose.runtime.MutableState;

import app.capture2.CaptureViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DismissFlagLambda extends SuspendLambda implements Function2<Object, Object, Object> {
  public final CaptureViewModel settings;
  public final MutableState<Boolean> dismissed$delegate;

  public DismissFlagLambda(CaptureViewModel captureViewModel, MutableState<Boolean> delayDone$delegate,
      Continuation completion) {
    super(2, completion);
    this.settings = captureViewModel;
    this.dismissed$delegate = delayDone$delegate;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return new DismissFlagLambda(this.settings, this.dismissed$delegate, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((DismissFlagLambda)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object value) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();
    ResultKt.throwOnFailure(value);
    // The state is read when the body runs, not when the instance is built, so a flag set after
    // construction still counts. There is no suspension point, so the body finishes in one pass.
    if (((Boolean)this.dismissed$delegate.getValue()).booleanValue()) {
      this.settings.maybeSyncRegion(false);
    }

    return Unit.INSTANCE;
  }
}
