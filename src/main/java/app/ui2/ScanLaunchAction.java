/*
 * Callback that starts a ticket-submission coroutine without waiting for it. It captures a
 * summary, several strings, a context and a set of MutableState holders. On each invoke it hands
 * them all to a new SubmitTicketCoroutine launched in the stored scope, then returns Unit at once.
 */
package app.ui2;

import android.content.Context;
import app.diagnose.TicketSummary;
import app.result.Tuples;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import scopes.ComposeScopeState;
import functions.Callback;
import androidx.compose.runtime.MutableState;

// Launches SubmitTicketCoroutine in the captured scope with the captured screen state.
public final class ScanLaunchAction implements Callback {
  /**
   * Used as the CoroutineScope for launch, so the coroutine's lifetime and cancellation follow
   * this scope.
   */
  public final ComposeScopeState scope;
  public final TicketSummary summary;
  public final String step;
  public final String config;
  public final String accountId;
  public final String networkErrorText;
  /**
   * These MutableState objects are passed to the coroutine by reference, so anything it writes
   * into them is seen by whoever reads the same states.
   */
  public final MutableState serverErrorText;
  public final MutableState unknownErrorText;
  public final MutableState inputState;
  public final MutableState attachmentsState;
  public final Context appContext;
  public final MutableState resultState;
  public final MutableState draftState;
  public final MutableState errorState;

  public ScanLaunchAction(
      ComposeScopeState scope,
      TicketSummary summary,
      String step,
      String config,
      String accountId,
      String networkErrorText,
      MutableState serverErrorText,
      MutableState unknownErrorText,
      MutableState inputState,
      MutableState attachmentsState,
      Context appContext,
      MutableState resultState,
      MutableState draftState,
      MutableState errorState) {
    this.scope = scope;
    this.summary = summary;
    this.step = step;
    this.config = config;
    this.accountId = accountId;
    this.networkErrorText = networkErrorText;
    this.serverErrorText = serverErrorText;
    this.unknownErrorText = unknownErrorText;
    this.inputState = inputState;
    this.attachmentsState = attachmentsState;
    this.appContext = appContext;
    this.resultState = resultState;
    this.draftState = draftState;
    this.errorState = errorState;
  }

  @Override
  public Object invoke() {
    TicketSummary summary = this.summary;
    String step = this.step;
    String config = this.config;
    String accountId = this.accountId;
    String networkErrorText = this.networkErrorText;
    MutableState serverErrorText = this.serverErrorText;
    MutableState unknownErrorText = this.unknownErrorText;
    MutableState inputState = this.inputState;
    MutableState attachmentsState = this.attachmentsState;
    Context appContext = this.appContext;
    MutableState resultState = this.resultState;
    MutableState draftState = this.draftState;
    MutableState errorState = this.errorState;
    // Every invocation launches a separate coroutine, so two quick calls start two concurrent
    // submissions over the same states. EmptyCoroutineContext adds nothing to the scope's context,
    // and CoroutineStart.DEFAULT schedules the body right away rather than lazily.
    BuildersKt.launch(
        this.scope,
        EmptyCoroutineContext.INSTANCE,
        CoroutineStart.DEFAULT,
        new SubmitTicketCoroutine(
            summary,
            step,
            config,
            accountId,
            networkErrorText,
            serverErrorText,
            unknownErrorText,
            inputState,
            attachmentsState,
            appContext,
            resultState,
            draftState,
            errorState,
            null));
    return Tuples.Unit.INSTANCE;
  }
}
