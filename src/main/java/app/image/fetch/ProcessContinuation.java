/*
 * Suspended state for FetchPipeline.processResult: on resume it stores the result, sets label's
 * top bit and calls processResult again with a null first argument and itself.
 */
package app.image.fetch;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final FetchPipeline owner;

   public ProcessContinuation(FetchPipeline owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.processResult(null, this);
   }
}
