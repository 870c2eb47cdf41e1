/*
 * Zero-argument callback that forwards its captured flow, context, success and failure callbacks
 * and two state holders to ScreenLambda.launchFlow; kind chooses only the final boolean argument.
 */
package app.firstrun;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.ui2.ScreenLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LaunchFlowAction implements Function0 {
  /**
   * Selects the last launchFlow argument: 0 passes true, and every other value, including
   * negatives, passes false.
   */
  public final int kind;
  public final OnboardingFlow flow;
  public final Context context;
  public final Function0 onSuccess;
  public final Function0 onFailure;
  public final MutableState firstState;
  public final MutableState secondState;

  public LaunchFlowAction(OnboardingFlow flow, Context context, Function0 onSuccess, Function0 onFailure, MutableState firstState, MutableState secondState, int kind) {
    this.kind = kind;
    this.flow = flow;
    this.context = context;
    this.onSuccess = onSuccess;
    this.onFailure = onFailure;
    this.firstState = firstState;
    this.secondState = secondState;
  }

  @Override
  public final Object invoke() {
    // Case 1 and the default make the same call, so only whether kind equals 0 matters; for
    // example, kind 2 behaves like kind 1.
    switch(this.kind) {
      case 0:
         ScreenLambda.launchFlow(this.flow, this.context, this.onSuccess, this.onFailure, this.firstState, this.secondState, true);
         return Unit.INSTANCE;
      case 1:
         ScreenLambda.launchFlow(this.flow, this.context, this.onSuccess, this.onFailure, this.firstState, this.secondState, false);
         return Unit.INSTANCE;
      default:
         ScreenLambda.launchFlow(this.flow, this.context, this.onSuccess, this.onFailure, this.firstState, this.secondState, false);
         return Unit.INSTANCE;
   }
   }
}
