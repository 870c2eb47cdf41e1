/*
 * Keeps the suspended state of the static MyTicketsRepository.loadMyTickets, so it has no owner
 * field; a boolean flag, five objects and a Mutex are saved across suspension.
 */
package app.diagnose;

import com.brariria.capturestudio.diagnose.MyTicketsRepository;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class DiagnoseContinuation extends ContinuationImpl {
   public boolean Z$0;
   public Object L$0;
   public Object L$1;
   public Object L$2;
   public Object L$3;
   public Object L$4;
   public Mutex L$5;
   public int label;
   public Object result;

   public DiagnoseContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      // Setting the sign bit makes loadMyTickets resume from label using these saved fields.
      this.label |= Integer.MIN_VALUE;
      MyTicketsRepository instance = MyTicketsRepository.INSTANCE;
      return MyTicketsRepository.loadMyTickets(null, false, null, null, null, this);
   }
}
