/*
 * Builds a 24 by 24 filled error icon on first call and keeps it in a static field, so later calls
 * return the same ImageVector. One path holds three closed subpaths: a circle of radius 10 around
 * (12, 12), a 2 by 2 square and a 2 by 6 bar.
 */
package app.ui;

public abstract class ErrorIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getError() {
        androidx.compose.ui.graphics.vector.ImageVector c = cachedIcon;
        if (c != null) {
            return c;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.Error", 24.0F, 24.0F, 24.0F, 24.0F, false);
        int defaultFillType = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush solid = app.ui.VectorIconBuilder.solidBlack();
        androidx.compose.ui.graphics.vector.PathBuilder pathB = new androidx.compose.ui.graphics.vector.PathBuilder().moveTo(12.0f, 2.0f);
        // Traced from (12, 2): the curve ends at (2, 12), the relative reflections end at (12, 22)
        // and (22, 12), and the last returns to (12, 2).
        pathB.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
        pathB.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f);
        pathB.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f);
        pathB.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f);
        pathB.close();
        // Square spanning x 11 to 13 and y 15 to 17.
        pathB.moveTo(13.0f, 17.0f);
        pathB.horizontalLineToRelative(-2.0f);
        pathB.verticalLineToRelative(-2.0f);
        pathB.horizontalLineToRelative(2.0f);
        pathB.verticalLineToRelative(2.0f);
        pathB.close();
        // Bar spanning x 11 to 13 and y 7 to 13.
        pathB.moveTo(13.0f, 13.0f);
        pathB.horizontalLineToRelative(-2.0f);
        pathB.lineTo(11.0f, 7.0f);
        pathB.horizontalLineToRelative(2.0f);
        pathB.verticalLineToRelative(6.0f);
        pathB.close();
        app.ui.VectorIconBuilder.addFilledPath(builder, pathB.getNodes(), solid);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        cachedIcon = built;
        return built;
    }
}
