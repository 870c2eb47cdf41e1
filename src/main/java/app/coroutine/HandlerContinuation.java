/*
 * Holds the suspended state of ChannelRange.handle: the locals it needs after a suspension sit in
 * the L$ and I$ fields, label marks the resume point, and invokeSuspend re-enters handle with this
 * object.
 */
package app.coroutine;

import app.image.fetch.TaskResult;
import app.media.Frame;
import app.media.Request;
import app.model.AudioSink;
import app.model.SinkOptions;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HandlerContinuation extends ContinuationImpl {
   public ChannelRange L$0;
   public TaskResult L$1;
   public Frame L$2;
   public AudioSink L$3;
   public Object L$4;
   public SinkOptions L$5;
   public Request L$6;
   public int I$0;
   public int label;
   public Object result;
   public final ChannelRange this$0;

   public HandlerContinuation(ChannelRange owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      // Setting the sign bit tells handle that it is resuming with this existing object rather
      // than starting a new call.
      this.label |= Integer.MIN_VALUE;
      return ChannelRange.handle(this.this$0, null, null, null, null, null, null, this);
   }
}
