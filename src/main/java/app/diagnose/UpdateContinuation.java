/*
 * Saves the resume state of DiagnoseUploader.upload, keeping the uploader and its DiagnoseInputs
 * across suspension; invokeSuspend stores the result, flags a resume in label's sign bit and
 * re-enters upload.
 */
package app.diagnose;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateContinuation extends ContinuationImpl {
   public DiagnoseUploader L$0;
   public DiagnoseInputs L$1;
   public int label;
   public Object result;
   public final DiagnoseUploader this$0;

   public UpdateContinuation(DiagnoseUploader owner, ContinuationImpl completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.upload(null, null, null, this);
   }
}
