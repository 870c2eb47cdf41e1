/*
 * Callback that reports a token failure on a TrialEntitlementManager, with its work chosen by
 * kind. Kinds 0 and 1 both clear the token store, reset remoteService and publish a TOKEN_STORE
 * Failed carrying the error's message. The two-argument constructor fixes kind 2, which reaches
 * the default branch. That branch tombstones the store only for two specific errors, then resets
 * the service and publishes a Failed coded by messageFor("NETWORK", error).
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.AccountError;
import com.brariria.capturestudio.entitlement.TokenStoreHelpersKt;
import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

public final class TokenErrorReporter implements T6.a_2 {
  public final int kind;
  public final TrialEntitlementManager owner;
  public final Exception error;

  public TokenErrorReporter(final TrialEntitlementManager owner, final Exception error, int n) {
    super();
    this.kind = n;
    this.owner = owner;
    this.error = error;
  }

  public TokenErrorReporter(final Exception error, final TrialEntitlementManager owner) {
    super();
    this.kind = 2;
    this.error = error;
    this.owner = owner;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0 -> {
        final TrialEntitlementManager owner = this.owner;
        // The result of clear is ignored here, so no tombstone follows a clear that returns false.
        owner.tokenStore.clear();
        owner.remoteService.reset(null, null);
        final String message = this.error.getMessage();
        final Failed failed = new Failed("TOKEN_STORE", message == null ? "" : message);
        final g7.K_2 stateFlow = owner.stateFlow;
        stateFlow.i(null, failed);
        return E6.s_2.a;
      }
      case 1 -> {
        final TrialEntitlementManager owner2 = this.owner;
        owner2.tokenStore.clear();
        owner2.remoteService.reset(null, null);
        final String message = this.error.getMessage();
        final Failed failed = new Failed("TOKEN_STORE", message == null ? "" : message);
        final g7.K_2 stateFlow = owner2.stateFlow;
        stateFlow.i(null, failed);
        return E6.s_2.a;
      }
      default -> {
        final Exception error = this.error;
        final TrialEntitlementManager owner = this.owner;
        // Only these two AccountError instances, matched by identity, tombstone the store. Any
        // other error only resets and reports.
        if (error == AccountError.REAUTH_REQUIRED.INSTANCE || error == AccountError.TOKEN_REUSED.INSTANCE) {
          TokenStoreHelpersKt.persistTombstone(owner.tokenStore);
        }
        owner.remoteService.reset(null, null);
        final String code = TrialEntitlementManager.messageFor("NETWORK", error);
        // A null message becomes an empty string, so Failed always receives a non-null message.
        final String message = error.getMessage();
        final Failed failed = new Failed(code, message == null ? "" : message);
        final g7.K_2 stateFlow = owner.stateFlow;
        stateFlow.i(null, failed);
        return E6.s_2.a;
      }
    }
  }
}
