/*
 * Runs account deletion as a small state machine held in stateFlow, with state as a read-only
 * wrapper over the same object. startDeletion reads a token from tokenProvider and moves to
 * DELETING, or to REAUTH_REQUIRED when no token comes back. On DELETING it passes a
 * ResumeSessionTask built with the token to d7.y_2.t together with scope. cancelDeletion returns
 * any state except DELETING to IDLE.
 */
package app.entitlement2;

import app.capture.BoundActionAdapter;
import app.capture.StringRequestHandler;
import app.reservation.CloseableScope;
import com.brariria.capturestudio.entitlement.ResumeSessionTask;

public final class AccountDeletionController {
  public final CloseableScope scope;
  public final WatermarkStore store;
  public final BoundActionAdapter tokenProvider;
  public final StringRequestHandler onComplete;
  public final BoundActionAdapter onReauthRequired;
  public final T6.a_2 dispatcher;
  public final g7.K_2 stateFlow;
  public final g7.u state;

  public AccountDeletionController(
      final CloseableScope scope,
      final WatermarkStore store,
      final BoundActionAdapter tokenProvider,
      final StringRequestHandler onComplete,
      final BoundActionAdapter onReauthRequired) {
    super();

    this.scope = scope;
    this.store = store;
    this.tokenProvider = tokenProvider;
    this.onComplete = onComplete;
    this.onReauthRequired = onReauthRequired;
    this.dispatcher = CurrentTimeReference.INSTANCE;
    this.stateFlow = g7.y_2.b(DeletionState.IDLE);
    this.state = new g7.u(this.stateFlow);
  }

  public final void startDeletion() {
    // A second start while one is running returns here, before tokenProvider is read.
    if (this.stateFlow.getValue() == DeletionState.DELETING) {
      return;
    }
    final String token = (String) this.tokenProvider.invoke();
    // A null token is not thrown as an error. The state becomes REAUTH_REQUIRED and no task is
    // created, so the caller must re-authenticate and call again.
    if (token == null) {
      this.stateFlow.i(null, DeletionState.REAUTH_REQUIRED);
      return;
    }
    this.stateFlow.i(null, DeletionState.DELETING);
    d7.y_2.t(
        this.scope,
        null,
        new ResumeSessionTask(this, token, null),
        3);
  }

  public final void cancelDeletion() {
    // Cancel has no effect while DELETING, so a running request is never shown as IDLE. From
    // REAUTH_REQUIRED or any other state it resets to IDLE.
    if (this.stateFlow.getValue() != DeletionState.DELETING) {
      this.stateFlow.i(null, DeletionState.IDLE);
    }
  }
}
