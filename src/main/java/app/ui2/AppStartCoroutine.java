/*
 * Runs a one-shot startup coroutine body that initializes the enhancement mode from the Android
 * Context held by this lambda. Kotlin's coroutine machinery calls create to bind a fresh copy to a
 * continuation, and invoke does that and then runs invokeSuspend at once. That body completes
 * without ever suspending.
 */
package app.ui2;

import android.content.Context;

import app.enhance.EnhancementSettings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class AppStartCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Context context;

  public AppStartCoroutine(Context context, Continuation continuation) {
    super(2, continuation);
    this.context = context;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new AppStartCoroutine(context, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    AppStartCoroutine coroutine = (AppStartCoroutine) create(
        (CoroutineScope) obj, (Continuation) obj2
    );
    Unit unit = Unit.INSTANCE;
    coroutine.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();
    // A failed resume is rethrown here, so initMode runs only when the coroutine resumed
    // successfully.
    ResultKt.throwOnFailure(result);
    kotlinx.coroutines.flow.StateFlow modeState = EnhancementSettings.INSTANCE.getModeFlow();
    EnhancementSettings.INSTANCE.initMode(context);
    return Unit.INSTANCE;
  }
}
