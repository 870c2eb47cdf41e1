/*
 * Builds an identity colour lookup table with 17 points per axis over the unit cube, where each
 * entry maps a colour to itself. It returns whatever LutPreviewEffect.packLut makes of that table.
 * create gives a fresh instance and invoke runs it at once with Unit.
 */
package app.lut;

import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LutGenerator extends SuspendLambda implements Function2<Object, Object, Object> {

   public LutGenerator(int arity, Continuation completion) {
	   super(arity, completion);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new LutGenerator(2, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LutGenerator)this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      Set views = LutPreviewEffect.INSTANCE.getViews();
      byte[] sharedBytes = ColorLut3D.sharedBytes;
      // Identity grid of 17x17x17 entries, three channels each
      float[] data = new float[14739];
      int i = 0;
      for (int r = 0; r < 17; r++) {
         for (int g = 0; g < 17; g++) {
            for (int b = 0; b < 17; b++) {
               // 17 points span 0 to 1 in 16 steps, and blue varies fastest. For example, r=1,
               // g=0, b=16 sits at i = 3*((1*17+0)*17+16) = 915 and holds 1.0, 0.0, 0.0625 in b,
               // g, r order.
               float step = 16;
               data[i] = b / step;
               data[i + 1] = g / step;
               data[i + 2] = r / step;
               i += 3;
            }
         }
      }

      return LutPreviewEffect.INSTANCE.packLut(new ColorLut3D(17, new LutDomain(0.0F, 0.0F, 0.0F), new LutDomain(1.0F, 1.0F, 1.0F), data, 0.0F));
   }
}
