/*
 * Saves the resume state of MyTicketsRepository.fetchToken, which keeps no locals across
 * suspension, so only label, the result and the owning repository are stored; invokeSuspend flags
 * a resume and re-enters fetchToken.
 */
package app.diagnose;

import com.brariria.capturestudio.diagnose.MyTicketsRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MeasureContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final MyTicketsRepository this$0;

   public MeasureContinuation(MyTicketsRepository owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.fetchToken(null, this);
   }
}
