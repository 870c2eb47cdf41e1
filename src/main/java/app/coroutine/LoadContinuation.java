/*
 * Keeps the resume state of AudioDeviceRoute.load, with the route and a ChannelRange saved across
 * its suspension; invokeSuspend stores the result, flags the resume in label's sign bit and calls
 * load again.
 */
package app.coroutine;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
   public AudioDeviceRoute L$0;
   public ChannelRange L$1;
   public int label;
   public Object result;
   public final AudioDeviceRoute this$0;

   public LoadContinuation(AudioDeviceRoute owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.load(null, this);
   }
}
