/*
 * A suspend block run inside GridState.scroll that jumps to one item. It requests that index with
 * zero offset and clears the pending key. It then empties the item animator's store and gives it
 * an empty key map, and asks for a remeasure if a hook is set. create copies owner and index into
 * a new instance bound to the given continuation, and invoke does that and runs it at once.
 */
package ui.render;

import app.link.CompletionListener;
import app.link.LinkHandshake;
import app.result.Unit;

import continuation.SuspendLambda;

import functions.Function2;

import gestures.ScrollReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import suspension.CoroutineIntrinsics;

public final class ResetLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public final GridState owner;
   public final int index;

   public ResetLambda(GridState owner, int index, Continuation completion) {
      super(2, completion);
      this.owner = owner;
      this.index = index;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ResetLambda(this.owner, this.index, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((ResetLambda)this.create((ScrollReceiver) p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
      // Rethrows if the result it resumed with holds a failure.
      ResultKt.throwOnFailure(result);

      CompletionListener scope = this.owner.scrollPosition;
      scope.requestPosition(this.index, 0);
      scope.pendingKey = null;
      LinkHandshake intervalContent = this.owner.itemAnimator;
      ((store.EntitlementRepository)intervalContent.pairingSecret).clear();
      intervalContent.sessionId = layout.CompletionListener.EMPTY;
      androidx.compose.ui.node.a_2 remeasurement = this.owner.remeasurement;
      if (remeasurement != null) {
         remeasurement.j();
      }

      return Unit.INSTANCE;
   }
}
