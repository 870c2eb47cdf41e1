/*
 * One shared p5.d_2 instance. Loading the class passes the single a_2.l result for FieldTag.class
 * and FieldTagImpl(1) to a_2.x; encode hands its encoder to ErrorLog.t and casts its value to
 * p5.e_2.
 */
package app.capture.ui2;

import app.holder.ErrorLog;
import com.google.android.gms.internal.mlkit_vision_text_common.a_2;

public final class ClassEncoderThree implements p5.d_2 {
   public static final ClassEncoderThree INSTANCE = new ClassEncoderThree();

   static {
      a_2.x(a_2.l(FieldTag.class,
            new FieldTagImpl(1)));
   }

   @Override
   public final void encode(Object encoder, Object x) {
      ErrorLog.t(encoder);
      p5.e_2 context = (p5.e_2)x;
      throw null;
   }
}
