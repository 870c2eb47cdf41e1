/*
 * One shared p5.d_2 instance. Its static block, run once at class load, wraps FieldTagImpl(1) in
 * five a_2.l calls on FieldTag.class, interleaved with a_2.n for 2 through 5, and passes the
 * result to a_2.x; encode casts its value to p5.e_2.
 */
package app.capture.ui2;

import app.holder.ErrorLog;
import com.google.android.gms.internal.mlkit_vision_text_common.a_2;

public final class ClassEncoderOne implements p5.d_2 {
   public static final ClassEncoderOne INSTANCE = new ClassEncoderOne();

   static {
      a_2.x(a_2.l(FieldTag.class,
            a_2.n(a_2.l(FieldTag.class,
            a_2.n(a_2.l(FieldTag.class,
            a_2.n(a_2.l(FieldTag.class,
            a_2.n(a_2.l(FieldTag.class,
            new FieldTagImpl(1)), 2)), 3)), 4)), 5)));
   }

   @Override
   public final void encode(Object encoder, Object x) {
      ErrorLog.t(encoder);
      p5.e_2 context = (p5.e_2)x;
      throw null;
   }
}
