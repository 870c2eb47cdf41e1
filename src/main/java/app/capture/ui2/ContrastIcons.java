package app.capture.ui2;

import app.holder.ErrorLog;

public abstract class ContrastIcons {
   public static q0.f_2 contrastIcon;

   public static final q0.f_2 getContrastIcon() {
      q0.f_2 fContrast;
      if (contrastIcon != null) {
         fContrast = contrastIcon;
         return fContrast;
      } else {
         // Built once, then reused from the static field. Coordinates are in the 24 by 24 viewport
         // set here.
         q0.e_2 builder = new q0.e_2("Filled.Contrast", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
         int fillType = q0.G_2.a;
         m0.I_2 fill = new m0.I_2(m0.q_2.b);
         U.R0_2 path = ErrorLog.d(12.0F, 22.0F);
         path.h(5.52F, 0.0F, 10.0F, -4.48F, 10.0F, -10.0F);
         path.o(17.52F, 2.0F, 12.0F, 2.0F);
         path.o(2.0F, 6.48F, 2.0F, 12.0F);
         path.o(6.48F, 22.0F, 12.0F, 22.0F);
         path.f();
         path.n(13.0F, 4.07F);
         path.h(3.94F, 0.49F, 7.0F, 3.85F, 7.0F, 7.93F);
         path.p(-3.05F, 7.44F, -7.0F, 7.93F);
         path.q(4.07F);
         path.f();
         q0.e_2.a(builder, path.w, fill);
         fContrast = builder.b();
         contrastIcon = fContrast;
         return fContrast;
      }
   }
}
