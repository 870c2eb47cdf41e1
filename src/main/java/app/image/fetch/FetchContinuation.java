/*
 * Keeps FetchPipeline.fetchRequest's suspended state between resumptions, with the data, fetcher
 * and request fields holding its locals and label holding its step. On resume it stores the
 * result, sets label's top bit and calls fetchRequest again with itself.
 */
package app.image.fetch;

import app.filesystem.FileRequest;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
   public Object data;
   public FetchPipeline fetcher;
   public Object result;
   public int label;
   public FileRequest request;
   public final FetchPipeline owner;

   public FetchContinuation(FetchPipeline owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchRequest(this);
   }
}
