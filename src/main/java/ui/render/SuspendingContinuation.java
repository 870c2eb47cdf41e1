/*
 * Continuation state for a suspended GridState.scroll call: its fields hold values kept across the
 * suspension. Resuming stores the result, sets the sign bit of label and enters scroll again with
 * only this continuation.
 */
package ui.render;

import kotlin.coroutines.Continuation;

import continuation.Continuation2;
import functions.Function2;
import mutation.SignalSeries;

public final class SuspendingContinuation extends Continuation2 {

   public GridState scrollState;
   public SignalSeries owner;
   public Function2 state;
   public Object result;
   public int label;
   public final GridState outerOwner;

   public SuspendingContinuation(GridState outerOwner, Continuation completion) {
      super(completion);
      this.outerOwner = outerOwner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit of label marks this object as a resumption before scroll is entered
      // again with null arguments.
      this.label |= Integer.MIN_VALUE;
      return this.outerOwner.scroll(null, null, this);
   }

}
