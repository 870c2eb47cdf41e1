/*
 * Callback on a TrialEntitlementManager whose work depends on kind. Kinds 0 and 1 both clear the
 * token store and write a revoked tombstone when clear returns false. Kind 2 loads from the store.
 * Any other kind resets remoteService, publishes an account_id mismatch Failed with the
 * REAUTH_REQUIRED code, then saves tokens.
 */
package app.entitlement2;

import app.common.TokenStore;
import com.brariria.capturestudio.entitlement.AccountError;
import com.brariria.capturestudio.entitlement.TokenStoreHelpersKt;
import com.brariria.capturestudio.entitlement.TrialEntitlementManager;

public final class LogoutTask implements T6.a_2 {
  public final int kind;
  public final TrialEntitlementManager owner;

  public LogoutTask(final TrialEntitlementManager owner, int n) {
    super();
    this.kind = n;
    this.owner = owner;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0 -> {
        final TokenStore tokenStore = this.owner.tokenStore;
        // When clear returns false, the code falls back to tombstone("revoked"), so the store is
        // always acted on.
        if (!tokenStore.clear()) {
          tokenStore.tombstone("revoked");
        }
        return E6.s_2.a;
      }
      case 1 -> {
        final TokenStore tokenStore = this.owner.tokenStore;
        if (!tokenStore.clear()) {
          tokenStore.tombstone("revoked");
        }
        return E6.s_2.a;
      }
      case 2 -> {
        return this.owner.tokenStore.load();
      }
      default -> {
        final TrialEntitlementManager owner = this.owner;
        owner.remoteService.reset(null, null);
        final Failed failed = new Failed(AccountError.REAUTH_REQUIRED.INSTANCE.code, "account_id mismatch");
        final g7.K_2 stateFlow = owner.stateFlow;
        // The mismatch failure is set before saving, so it is already in stateFlow if saveTokens
        // throws.
        stateFlow.i(null, failed);
        try {
          TokenStoreHelpersKt.saveTokens(owner.tokenStore);
        } catch (final Exception ex) {
          final String message = ex.getMessage();
          stateFlow.i(null, new Failed("LOGOUT_PERSISTENCE", message == null ? "" : message));
        }
        return E6.s_2.a;
      }
    }
  }
}
