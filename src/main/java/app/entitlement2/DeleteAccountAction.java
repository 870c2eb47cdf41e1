package app.entitlement2;

import com.brariria.capturestudio.entitlement.StoreAccountApi;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Coroutine body that sends a POST to "me/delete" with the token it was built with.
 */
public final class DeleteAccountAction extends L6.i_2 implements T6.e_2 {
  public final StoreAccountApi client;
  public final String token;

  public DeleteAccountAction(
      final StoreAccountApi client,
      final String token,
      final Continuation continuation) {
    super(2, continuation);
    this.client = client;
    this.token = token;
  }

  @Override
  public final Continuation create(final Object value, final Continuation continuation) {
    // Each run gets a fresh instance that carries the same client and token.
    return new DeleteAccountAction(client, token, continuation);
  }

  @Override
  public final Object e(final Object object, final Object object2) {
    final DeleteAccountAction action = (DeleteAccountAction) create((d7.x_2) object, (Continuation) object2);
    action.invokeSuspend(E6.s_2.a);
    return E6.s_2.a;
  }

  @Override
  public final Object invokeSuspend(final Object object) {
    K6.i_2.getCOROUTINE_SUSPENDED();
    // A failed resume result is rethrown here, before any request is sent.
    ResultKt.throwOnFailure(object);
    StoreAccountApi.request(client, "me/delete", token, "POST", F6.x_2.g, 16);
    return E6.s_2.a;
  }
}
