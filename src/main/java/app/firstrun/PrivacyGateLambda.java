/*
 * Coroutine body that retries the camera once privacy has been accepted in stored preferences and
 * both watched flags are still false. It runs straight through without suspending. create copies
 * the view model and both state holders into a new instance per run, and invoke starts it
 * immediately.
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

public final class PrivacyGateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
  public final CaptureViewModel settings;
  public final MutableState<Boolean> hasPermission$delegate;
  public final MutableState<Boolean> privacyShown;

  public PrivacyGateLambda(CaptureViewModel captureViewModel, MutableState<Boolean> privacyShown$delegate,
      MutableState<Boolean> inputEnabled, Continuation completion) {
    super(2, completion);
    this.settings = captureViewModel;
    this.hasPermission$delegate = privacyShown$delegate;
    this.privacyShown = inputEnabled;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return new PrivacyGateLambda(this.settings, this.hasPermission$delegate, this.privacyShown,
        completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((PrivacyGateLambda) this.create((CoroutineScope) scope, (Continuation) completion))
        .invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object value) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();
    ResultKt.throwOnFailure(value);
    // A missing privacy_accepted entry reads as false, so nothing happens until the preference is
    // written as true.
    if (this.settings.prefs.getBoolean("privacy_accepted", false)) {
      if (!((Boolean) this.hasPermission$delegate.getValue()).booleanValue()
          && !((Boolean) this.privacyShown.getValue()).booleanValue()) {
        this.settings.handleCameraRetry(true);
        // isBusy is checked after handleCameraRetry(true) returns, so a busy state set by that
        // call also leads to the scope controller reset.
        if (this.settings.isBusy) {
          this.settings.scopeController.reset();
        }
      }
    }

    return Unit.INSTANCE;
  }
}
