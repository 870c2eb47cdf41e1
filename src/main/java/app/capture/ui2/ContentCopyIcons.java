package app.capture.ui2;

/**
 * The icon is built on the first call and cached in a public static field. Later calls return that
 * object until someone resets the field.
 */
public abstract class ContentCopyIcons {
   public static q0.f_2 contentCopyIcon;

   public static final q0.f_2 getContentCopyIcon() {
      q0.f_2 fFilledDotContentCopy;
      if (contentCopyIcon != null) {
         fFilledDotContentCopy = contentCopyIcon;
         return fFilledDotContentCopy;
      } else {
         // All coordinates below are in the 24 by 24 viewport given here. Changing it rescales
         // every point of the path.
         q0.e_2 builder = new q0.e_2("Filled.ContentCopy", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
         int fillType = q0.G_2.a;
         m0.I_2 fill = new m0.I_2(m0.q_2.b);
         U.R0_2 path = new U.R0_2(2);
         path.n(16.0F, 1.0F);
         path.l(4.0F, 1.0F);
         path.h(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
         path.r(14.0F);
         path.k(2.0F);
         path.l(4.0F, 3.0F);
         path.k(12.0F);
         path.l(16.0F, 1.0F);
         path.f();
         path.n(19.0F, 5.0F);
         path.l(8.0F, 5.0F);
         path.h(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
         path.r(14.0F);
         path.h(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
         path.k(11.0F);
         path.h(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
         path.l(21.0F, 7.0F);
         path.h(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
         path.f();
         path.n(19.0F, 21.0F);
         path.l(8.0F, 21.0F);
         path.l(8.0F, 7.0F);
         path.k(11.0F);
         path.r(14.0F);
         path.f();
         q0.e_2.a(builder, path.w, fill);
         fFilledDotContentCopy = builder.b();
         contentCopyIcon = fFilledDotContentCopy;
         return fFilledDotContentCopy;
      }
   }
}
