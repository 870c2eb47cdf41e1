/*
 * Single shared p5.d_2 instance. Loading the class runs a_2.x once on a chain of four a_2.l calls
 * over FieldTag.class that starts from FieldTagImpl(1), with a_2.n inserting 2, 3 and 4; encode
 * then logs its encoder through ErrorLog.t.
 */
package app.capture.ui2;

import app.holder.ErrorLog;
import com.google.android.gms.internal.mlkit_vision_text_common.a_2;

public final class ClassEncoderNine implements p5.d_2 {
   public static final ClassEncoderNine INSTANCE = new ClassEncoderNine();

   static {
      a_2.x(a_2.l(FieldTag.class,
            a_2.n(a_2.l(FieldTag.class,
            a_2.n(a_2.l(FieldTag.class,
            a_2.n(a_2.l(FieldTag.class,
            new FieldTagImpl(1)), 2)), 3)), 4)));
   }

   @Override
   public final void encode(Object encoder, Object x) {
      ErrorLog.t(encoder);
      p5.e_2 context = (p5.e_2)x;
      throw null;
   }
}
