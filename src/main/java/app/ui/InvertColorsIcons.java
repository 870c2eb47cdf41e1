/*
 * Builds the Filled.InvertColors vector icon on first use and keeps it in invertColorsIcon, so
 * later calls return that same instance. The icon is a single filled path made of two subpaths,
 * handed to VectorIconBuilder.addFilledPath.
 */
package app.ui;

public abstract class InvertColorsIcons {
    public static androidx.compose.ui.graphics.vector.ImageVector invertColorsIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getInvertColorsIcon() {
        androidx.compose.ui.graphics.vector.ImageVector cached = invertColorsIcon;
        if (cached != null) {
            return cached;
        }

        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.InvertColors", 24.0f, 24.0f, 24.0f, 24.0f, false);
        int fillType = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush fill = app.ui.VectorIconBuilder.solidBlack();
        // First subpath: runs from (12,4.81) down to (12,19), curves through (6,13.13) to
        // (7.75,8.99), then goes straight back to the start.
        androidx.compose.ui.graphics.vector.PathBuilder path = new androidx.compose.ui.graphics.vector.PathBuilder().moveTo(12.0f, 4.81f).lineTo(12.0f, 19.0f);
        path.curveToRelative(-3.31f, 0.0f, -6.0f, -2.63f, -6.0f, -5.87f);
        path.curveToRelative(0.0f, -1.56f, 0.62f, -3.03f, 1.75f, -4.14f);
        path.lineTo(12.0f, 4.81f);
        // Second subpath: the zero-length lineTo here and the lineToRelative(0,0) below add no
        // length. The outline passes (4,13.13), (12,21), (20,13.13) and (17.65,7.56), then rises
        // to (12,2) and closes.
        path.moveTo(6.35f, 7.56f);
        path.lineTo(6.35f, 7.56f);
        path.curveTo(4.9f, 8.99f, 4.0f, 10.96f, 4.0f, 13.13f);
        path.curveTo(4.0f, 17.48f, 7.58f, 21.0f, 12.0f, 21.0f);
        path.curveToRelative(4.42f, 0.0f, 8.0f, -3.52f, 8.0f, -7.87f);
        path.curveToRelative(0.0f, -2.17f, -0.9f, -4.14f, -2.35f, -5.57f);
        path.lineToRelative(0.0f, 0.0f);
        path.lineTo(12.0f, 2.0f).lineTo(6.35f, 7.56f).close();
        app.ui.VectorIconBuilder.addFilledPath(builder, path.getNodes(), fill);

        // The assignment and the return share one expression, so the first build also fills the
        // cache.
        return invertColorsIcon = builder.build();
    }
}
