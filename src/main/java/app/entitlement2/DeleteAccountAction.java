/*
 * Two-argument suspend lambda that sends an account delete request. invoke builds a fresh copy
 * through create and runs its body at once. invokeSuspend calls client.requestJson with path
 * me/delete, the token, method POST, an empty map and a null last argument, and ignores the
 * response.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.StoreAccountApi;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DeleteAccountAction extends SuspendLambda implements Function2<Object, Object, Object> {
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
    return new DeleteAccountAction(client, token, continuation);
  }

  @Override
  public final Object invoke(final Object object, final Object object2) {
    // A new instance is made for every call, so each run has its own continuation. The scope
    // argument is only cast and is not otherwise used.
    final DeleteAccountAction action = (DeleteAccountAction) create((CoroutineScope) object, (Continuation) object2);
    // Whatever invokeSuspend returns is dropped; invoke always returns Unit.
    action.invokeSuspend(Unit.INSTANCE);
    return Unit.INSTANCE;
  }

  @Override
  public final Object invokeSuspend(final Object object) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();
    // A failure carried in the incoming result is rethrown here, before any request is sent.
    ResultKt.throwOnFailure(object);
    client.requestJson("me/delete", token, "POST", MapsKt.emptyMap(), null);
    return Unit.INSTANCE;
  }
}
