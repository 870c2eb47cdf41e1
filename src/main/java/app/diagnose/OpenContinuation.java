/*
 * Keeps the resume state of MyTicketsRepository.requestWithRetry, saving the repository, a string,
 * a Consumer2 and a RequestConfig across suspension.
 */
package app.diagnose;

import app.function.Consumer2;
import com.brariria.capturestudio.diagnose.MyTicketsRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OpenContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public MyTicketsRepository L$0;
   public String L$1;
   public Consumer2 L$2;
   public RequestConfig L$3;
   public final MyTicketsRepository this$0;

   public OpenContinuation(MyTicketsRepository owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      // The sign bit tells requestWithRetry to resume from label with this object rather than
      // begin a new call.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.requestWithRetry(null, null, false, null, this);
   }
}
