/*
 * Builds the 24×24 "Filled.Contrast" icon on demand and returns the stored instance while the
 * static field is non-null. The icon is a disc whose right side is mostly cut away, drawn as one
 * filled path made of two closed subpaths.
 */
package app.capture.ui2;


public abstract class ContrastIcons {
   public static androidx.compose.ui.graphics.vector.ImageVector contrastIcon;

   public static final androidx.compose.ui.graphics.vector.ImageVector getContrastIcon() {
      androidx.compose.ui.graphics.vector.ImageVector fContrast;
      if (contrastIcon != null) {
         fContrast = contrastIcon;
         return fContrast;
      } else {
         androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.Contrast", 24.0F, 24.0F, 24.0F, 24.0F, false);
         int fillType = 0; // PathFillType.NonZero
         androidx.compose.ui.graphics.Brush fill = app.ui.VectorIconBuilder.solidBlack();
         // Outer circle of radius 10 centred at (12, 12), traced from its bottom point to the
         // right, top and left points.
         androidx.compose.ui.graphics.vector.PathBuilder path = new androidx.compose.ui.graphics.vector.PathBuilder().moveTo(12.0F, 22.0F);
         path.curveToRelative(5.52F, 0.0F, 10.0F, -4.48F, 10.0F, -10.0F);
         path.reflectiveCurveTo(17.52F, 2.0F, 12.0F, 2.0F);
         path.reflectiveCurveTo(2.0F, 6.48F, 2.0F, 12.0F);
         path.reflectiveCurveTo(6.48F, 22.0F, 12.0F, 22.0F);
         path.close();
         // A right half-disc of radius about 8 with its straight edge at x = 13. It winds opposite
         // to the circle, so a non-zero fill leaves the left half solid and only a rim about 2
         // units wide on the right.
         path.moveTo(13.0F, 4.07F);
         path.curveToRelative(3.94F, 0.49F, 7.0F, 3.85F, 7.0F, 7.93F);
         path.reflectiveCurveToRelative(-3.05F, 7.44F, -7.0F, 7.93F);
         path.verticalLineTo(4.07F);
         path.close();
         app.ui.VectorIconBuilder.addFilledPath(builder, path.getNodes(), fill);
         fContrast = builder.build();
         contrastIcon = fContrast;
         return fContrast;
      }
   }
}
