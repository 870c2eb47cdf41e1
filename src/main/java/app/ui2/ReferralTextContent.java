/*
 * Draws short text-based UI pieces for Compose slots. One class covers many slots, and the stored
 * variant picks how the stored text is drawn: as plain or styled text, inside a wrapper, as the
 * content description of an icon, or as a formatted string resource. Case 1 nests a variant-0
 * instance of this same class, and case 4 fills a shared static icon field on first use.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One lambda type serves several text slots, and variant picks the body. Every body calls
 * composer.skipToGroupEnd() instead of drawing when the low two bits of changedArg are 2 and composer.getSkipping() is
 * true.
 */
public final class ReferralTextContent implements Function2 {
   /**
    * Valid selectors are 0 to 13; any other value takes the formatted-label branch.
    */
   public final int variant;
   /**
    * May be null. Only the default branch checks for null; the other branches pass the text on
    * unchanged.
    */
   public final String text;

   public ReferralTextContent(String text, int variant) {
      this.variant = variant;
      this.text = text;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      // These values are read before the switch so the branches can share them. formatted stays
      // null unless the default branch fills it.
      g0.l companion = g0.l.a;
      String formatted = null;
      String text = this.text;
      Unit unit = Unit.INSTANCE;
      switch (this.variant) {
      case 0: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            O0.u fontFamily = O0.i_2.s;
            J0.y_2 style = ((S.E3)composer.consume(S.F3.a)).k;
            // Padding of 12 and 10 is applied first, and then the "referral_link" string is
            // applied to the modifier through C0.O.y.
            Modifier modifier = C0.O.y(androidx.compose.foundation.layout.a_2.m(companion, 12, 10), "referral_link");
            // The text is drawn with the font from O0.i_2.s and the style read from the S.F3.a
            // local.
            S.D3.b(this.text, modifier, 0L, 0L, null, null, fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 48, 0, 65468);
         }
         return unit;
      }
      case 1: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // Case 0 is wrapped under key 252996591 through c0.b_2.c and handed to N.Z_2.c, so
            // this text is drawn in case 0's font, padding and style inside that wrapper.
            N.Z_2.c(null, c0.b_2.c(252996591, new ReferralTextContent(text, 0), composer), composer, 48);
         }
         return unit;
      }
      case 2: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // Cases 2, 3, 7, 9, 12 and 13 all make this same call with no modifier and no styling,
            // just the text.
            S.D3.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
         }
         return unit;
      }
      case 3: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            S.D3.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
         }
         return unit;
      }
      case 4: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // The save icon is built once and cached.
            ImageVector icon = app.ui.I6_2.a;
            // Only the first run reaches the builder. Later runs reuse the icon stored in
            // app.ui.I6_2.a, so the path is not rebuilt on recomposition.
            if (icon == null) {
               // The builder takes a 24 by 24 size and a 24 by 24 viewport.
               q0.e_2 builder = new q0.e_2("Filled.Save", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
               int defaultFillType = app.preset.H_2.a;
               m0.L_2 fill = new m0.L_2(m0.s_2.b);
               U.h0_2 path = B0.E_2.e(17.0F, 3.0F, 5.0F, 3.0F);
               path.l(-1.11F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
               path.y(14.0F);
               path.l(0.0F, 1.1F, 0.89F, 2.0F, 2.0F, 2.0F);
               path.o(14.0F);
               path.l(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
               path.p(21.0F, 7.0F);
               path.q(-4.0F, -4.0F);
               path.j();
               path.r(12.0F, 19.0F);
               path.l(-1.66F, 0.0F, -3.0F, -1.34F, -3.0F, -3.0F);
               path.u(1.34F, -3.0F, 3.0F, -3.0F);
               path.u(3.0F, 1.34F, 3.0F, 3.0F);
               path.u(-1.34F, 3.0F, -3.0F, 3.0F);
               B0.E_2.o(path, 15.0F, 9.0F, 5.0F, 9.0F);
               path.p(5.0F, 5.0F);
               path.o(10.0F);
               path.y(4.0F);
               path.j();
               // The finished path gets the solid fill, alpha 1.0 and stroke width 1.0 before the
               // vector is built.
               q0.e_2.a(builder, path.g, 0, fill, null, 1.0F, 0, 2, 1.0F);
               icon = builder.b();
               // The icon is stored before use, so this branch and every later one draw the same
               // ImageVector instance.
               app.ui.I6_2.a = icon;
            }

            // The text becomes the icon's content description; it is not drawn as visible text.
            S.Q0_2.a(icon, this.text, null, 0L, composer, 0, 12);
         }
         return unit;
      }
      case 5: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // The icon comes from v4.t5.a() each time, while the text is again used as the content
            // description.
            S.Q0_2.a(v4.t5.a(), this.text, null, 0L, composer, 0, 12);
         }
         return unit;
      }
      case 6: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // This branch uses padding of 10 on all sides, a fixed ARGB color and weight O0.t.u,
            // along with the themed style from S.F3.a.
            Modifier modifier = androidx.compose.foundation.layout.a_2.l(companion, 10);
            long color = m0.D_2.c(4290190364L);
            J0.y_2 style = ((S.E3)composer.consume(S.F3.a)).k;
            O0.t fontWeight = O0.t.u;
            S.D3.b(this.text, modifier, color, 0L, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 197040, 0, 65496);
         }
         return unit;
      }
      case 7: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            S.D3.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
         }
         return unit;
      }
      case 8: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // The font size comes from w4.p5_2.b(11), and 3072 marks that size argument for the
            // call.
            long fontSize = w4.p5_2.b(11);
            S.D3.b(this.text, null, 0L, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131062);
         }
         return unit;
      }
      case 9: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            S.D3.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
         }
         return unit;
      }
      case 10: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // Case 10 differs from the plain cases only by the themed style taken from S.F3.a.
            J0.y_2 style = ((S.E3)composer.consume(S.F3.a)).k;
            S.D3.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65534);
         }
         return unit;
      }
      case 11: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // Case 11 passes 1 in the fourteenth argument position, where the plain cases pass 0,
            // and uses matching flag words.
            S.D3.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 3072, 122878);
         }
         return unit;
      }
      case 12: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            S.D3.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
         }
         return unit;
      }
      case 13: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            S.D3.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
         }
         return unit;
      }
      default: {
         Composer composer = (Composer)composerArg;
         if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // The nested replace groups keep the optional string lookup positioned the same way
            // whether or not text is null.
            composer.startReplaceGroup(395120630);
            if (text != null) {
               // With non-null text, resource 2131890320 is formatted with the text as its only
               // argument.
               formatted = v4.i4_2.b(2131890320, new Object[]{text}, composer);
            }
            composer.endReplaceGroup();
            composer.startReplaceGroup(395120115);
            // With null text, formatted is still null, so the fixed resource 2131890325 is shown
            // instead.
            String label = formatted == null ? v4.i4_2.a(2131890325, composer) : formatted;
            composer.endReplaceGroup();
            // The label is drawn in weight O0.t.w.
            S.D3.b(label, null, 0L, 0L, null, O0.t.w, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
         }
         return unit;
      }
      }
   }
}
