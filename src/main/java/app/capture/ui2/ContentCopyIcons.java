/*
 * Builds the 24×24 "Filled.ContentCopy" vector icon on demand and stores it in a public static
 * field. The path work runs only while that field is null, and each later call returns the same
 * ImageVector. The shape is two stacked sheets, an L-shaped back edge and a hollow front
 * rectangle, added to the builder as one filled path.
 */
package app.capture.ui2;

public abstract class ContentCopyIcons {
   public static androidx.compose.ui.graphics.vector.ImageVector contentCopyIcon;

   public static final androidx.compose.ui.graphics.vector.ImageVector getContentCopyIcon() {
      androidx.compose.ui.graphics.vector.ImageVector fFilledDotContentCopy;
      if (contentCopyIcon != null) {
         fFilledDotContentCopy = contentCopyIcon;
         return fFilledDotContentCopy;
      } else {
         androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.ContentCopy", 24.0F, 24.0F, 24.0F, 24.0F, false);
         int fillType = 0; // PathFillType.NonZero
         androidx.compose.ui.graphics.Brush fill = app.ui.VectorIconBuilder.solidBlack();
         androidx.compose.ui.graphics.vector.PathBuilder path = new androidx.compose.ui.graphics.vector.PathBuilder();
         // Back sheet: an L-shaped band 2 units thick along the top (y 1 to 3) and the left side
         // (x 2 to 4). The relative curve that ends at (2, 3) rounds its outer corner.
         path.moveTo(16.0F, 1.0F);
         path.lineTo(4.0F, 1.0F);
         path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
         path.verticalLineToRelative(14.0F);
         path.horizontalLineToRelative(2.0F);
         path.lineTo(4.0F, 3.0F);
         path.horizontalLineToRelative(12.0F);
         path.lineTo(16.0F, 1.0F);
         path.close();
         // Front sheet outline: a rectangle spanning x 6 to 21 and y 5 to 23, with each corner
         // rounded by a curve 2 units across.
         path.moveTo(19.0F, 5.0F);
         path.lineTo(8.0F, 5.0F);
         path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
         path.verticalLineToRelative(14.0F);
         path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
         path.horizontalLineToRelative(11.0F);
         path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
         path.lineTo(21.0F, 7.0F);
         path.curveToRelative(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
         path.close();
         // This inner rectangle (x 8 to 19, y 7 to 21) runs the opposite way round from the
         // outline above. Under a non-zero fill it therefore cancels out, leaving the front sheet
         // as a border 2 units wide.
         path.moveTo(19.0F, 21.0F);
         path.lineTo(8.0F, 21.0F);
         path.lineTo(8.0F, 7.0F);
         path.horizontalLineToRelative(11.0F);
         path.verticalLineToRelative(14.0F);
         path.close();
         app.ui.VectorIconBuilder.addFilledPath(builder, path.getNodes(), fill);
         fFilledDotContentCopy = builder.build();
         contentCopyIcon = fFilledDotContentCopy;
         return fFilledDotContentCopy;
      }
   }
}
