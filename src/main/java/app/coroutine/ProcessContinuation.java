/*
 * Keeps the resume state of ChannelRange.process: the frame, sink, options, request and one int
 * local survive suspension in the L$ and I$ fields, and label records where to continue.
 */
package app.coroutine;

import app.media.Frame;
import app.media.Request;
import app.model.AudioSink;
import app.model.SinkOptions;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessContinuation extends ContinuationImpl {
   public ChannelRange L$0;
   public Frame L$1;
   public AudioSink L$2;
   public Object L$3;
   public SinkOptions L$4;
   public Request L$5;
   public int I$0;
   public int label;
   public Object result;
   public final ChannelRange this$0;

   public ProcessContinuation(ChannelRange owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      // The sign bit marks a resume, so process continues from label with this object instead of
      // allocating another.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.process(null, null, null, null, null, this);
   }
}
