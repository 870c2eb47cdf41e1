/*
 * Holds the resume state for MyTicketsRepository.submitTicket, which stores no locals across
 * suspension; invokeSuspend records the result, sets label's sign bit to signal a resume and calls
 * submitTicket again.
 */
package app.diagnose;

import com.brariria.capturestudio.diagnose.MyTicketsRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReleaseContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final MyTicketsRepository this$0;

   public ReleaseContinuation(MyTicketsRepository owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.submitTicket(null, null, null, null, this);
   }
}
