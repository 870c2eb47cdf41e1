/*
 * Builds a 24 by 24 filled volume-up icon on first call and caches it in a static field for later
 * calls. The icon is one path with three closed subpaths: a speaker, a small arc and a large arc.
 * The last builder argument is true here.
 */
package app.ui;

public abstract class VolumeUpIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getVolumeUp() {
        androidx.compose.ui.graphics.vector.ImageVector c = cachedIcon;
        if (c != null) {
            return c;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("AutoMirrored.Filled.VolumeUp", 24.0F, 24.0F, 24.0F, 24.0F, true);
        int defaultFillType = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush solid = app.ui.VectorIconBuilder.solidBlack();
        androidx.compose.ui.graphics.vector.PathBuilder pathB = new androidx.compose.ui.graphics.vector.PathBuilder();
        // Speaker outline: (3, 9) to (3, 15) to (7, 15) to (12, 20), up to (12, 4), then back
        // through (7, 9) to (3, 9).
        pathB.moveTo(3.0f, 9.0f);
        pathB.verticalLineToRelative(6.0f);
        pathB.horizontalLineToRelative(4.0f);
        pathB.lineToRelative(5.0f, 5.0f);
        pathB.lineTo(12.0f, 4.0f);
        // Each PathBuilder call returns the builder, so these calls chain on pathB.
        pathB.lineTo(7.0f, 9.0f).lineTo(3.0f, 9.0f).close();
        // Small arc: from (16.5, 12) the curve reaches (14, 7.97), the line goes down to (14,
        // 16.02), and the second curve returns to (16.5, 12).
        pathB.moveTo(16.5f, 12.0f);
        pathB.curveToRelative(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f);
        pathB.verticalLineToRelative(8.05f);
        pathB.curveToRelative(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f);
        pathB.close();
        // Large arc: from (14, 3.23) down to (14, 5.29), out through (19, 12) to (14, 18.71), down
        // to (14, 20.77), then out through (21, 12) and back to (14, 3.23).
        pathB.moveTo(14.0f, 3.23f);
        pathB.verticalLineToRelative(2.06f);
        pathB.curveToRelative(2.89f, 0.86f, 5.0f, 3.54f, 5.0f, 6.71f);
        pathB.reflectiveCurveToRelative(-2.11f, 5.85f, -5.0f, 6.71f);
        pathB.verticalLineToRelative(2.06f);
        pathB.curveToRelative(4.01f, -0.91f, 7.0f, -4.49f, 7.0f, -8.77f);
        pathB.reflectiveCurveToRelative(-2.99f, -7.86f, -7.0f, -8.77f);
        pathB.close();
        app.ui.VectorIconBuilder.addFilledPath(builder, pathB.getNodes(), solid);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        cachedIcon = built;
        return built;
    }
}
