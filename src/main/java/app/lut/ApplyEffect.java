/*
 * A coroutine body with no suspension points. It rethrows a failed resume result, calls validate
 * on the captured StudioPreset and returns that same preset. invoke builds a fresh copy through
 * create and runs it at once with Unit.
 */
package app.lut;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ApplyEffect extends SuspendLambda implements Function2<Object, Object, Object> {

   public final StudioPreset preset;


   public ApplyEffect(StudioPreset preset, Continuation completion) {
	   super(2, completion);
	   this.preset = preset;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The value argument is ignored, and the copy shares this preset instance.
      return new ApplyEffect(preset, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ApplyEffect)this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      StudioPreset preset = this.preset;
      preset.validate();
      return preset;
   }
}
