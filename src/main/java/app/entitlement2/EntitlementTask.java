/*
 * No-argument callback on a SessionTokenProvider whose work depends on kind. Kind 0 returns
 * tokenStore.load(). Any other kind writes a tombstone to the store, then calls setToken(null,
 * null) and returns E6.s_2.a.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.SessionTokenProvider;
import com.brariria.capturestudio.entitlement.TokenStoreHelpersKt;

public final class EntitlementTask implements T6.a_2 {
  public final int kind;
  public final SessionTokenProvider owner;

  public EntitlementTask(final SessionTokenProvider owner, int n) {
    super();
    this.kind = n;
    this.owner = owner;
  }

  @Override
  public final Object invoke() {
    return switch (this.kind) {
      case 0 -> this.owner.tokenStore.load();
      default -> {
        final SessionTokenProvider owner = this.owner;
        TokenStoreHelpersKt.persistTombstone(owner.tokenStore);
        owner.setToken(null, null);
        yield E6.s_2.a;
      }
    };
  }
}
