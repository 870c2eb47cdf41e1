/*
 * Holds the resume state of ChannelRange.step, saving the range and an AudioDeviceRoute across
 * suspension; invokeSuspend records the result, flags a resume in label and re-enters step.
 */
package app.coroutine;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {
   public ChannelRange L$0;
   public AudioDeviceRoute L$1;
   public int label;
   public Object result;
   public final ChannelRange this$0;

   public StepContinuation(ChannelRange owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.step(null, this);
   }
}
