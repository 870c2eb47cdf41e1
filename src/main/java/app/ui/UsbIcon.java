/*
 * Builds a 24 by 24 filled USB icon on first call as a single closed outline and caches it in a
 * static field for later calls.
 */
package app.ui;

public abstract class UsbIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getUsb() {
        androidx.compose.ui.graphics.vector.ImageVector c = cachedIcon;
        if (c != null) {
            return c;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.Usb", 24.0F, 24.0F, 24.0F, 24.0F, false);
        int defaultFillType = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush solid = app.ui.VectorIconBuilder.solidBlack();
        androidx.compose.ui.graphics.vector.PathBuilder pathB = new androidx.compose.ui.graphics.vector.PathBuilder();
        // The outline starts at (15, 7) on the right arm: down to (15, 11), out to (16, 11), down
        // to (16, 13), then left to the trunk at (13, 13).
        pathB.moveTo(15.0f, 7.0f);
        pathB.verticalLineToRelative(4.0f);
        pathB.horizontalLineToRelative(1.0f);
        pathB.verticalLineToRelative(2.0f);
        pathB.horizontalLineToRelative(-3.0f);
        // The trunk rises to (13, 5), steps out to (15, 5), and the two relative lines form an
        // arrowhead with its tip at (12, 1), coming back to (9, 5) and then (11, 5).
        pathB.verticalLineTo(5.0f);
        pathB.horizontalLineToRelative(2.0f);
        pathB.lineToRelative(-3.0f, -4.0f);
        pathB.lineToRelative(-3.0f, 4.0f);
        pathB.horizontalLineToRelative(2.0f);
        // The trunk runs down to (11, 13), then the left arm goes to (8, 13) and up to (8, 10.93).
        pathB.verticalLineToRelative(8.0f);
        pathB.horizontalLineTo(8.0f);
        pathB.verticalLineToRelative(-2.07f);
        // Four curves loop around a knob from (9.2, 9.0) over the top at (7.0, 6.8) to (4.8, 9.0),
        // and back down to (6, 10.93).
        pathB.curveToRelative(0.7f, -0.37f, 1.2f, -1.08f, 1.2f, -1.93f);
        pathB.curveToRelative(0.0f, -1.21f, -0.99f, -2.2f, -2.2f, -2.2f);
        pathB.curveToRelative(-1.21f, 0.0f, -2.2f, 0.99f, -2.2f, 2.2f);
        pathB.curveToRelative(0.0f, 0.85f, 0.5f, 1.56f, 1.2f, 1.93f);
        pathB.verticalLineTo(13.0f);
        // Rounded corner from (6, 13) to (8, 15), then right to (11, 15) and down to (11, 18.05).
        pathB.curveToRelative(0.0f, 1.11f, 0.89f, 2.0f, 2.0f, 2.0f);
        pathB.horizontalLineToRelative(3.0f);
        pathB.verticalLineToRelative(3.05f);
        // Four curves draw the bottom bulb through (9.8, 20.0), (12, 22.2) and (14.2, 20.0),
        // ending at (13, 18.05).
        pathB.curveToRelative(-0.71f, 0.37f, -1.2f, 1.1f, -1.2f, 1.95f);
        pathB.curveToRelative(0.0f, 1.22f, 0.99f, 2.2f, 2.2f, 2.2f);
        pathB.curveToRelative(1.21f, 0.0f, 2.2f, -0.98f, 2.2f, -2.2f);
        pathB.curveToRelative(0.0f, -0.85f, -0.49f, -1.58f, -1.2f, -1.95f);
        // Up to (13, 15), right to (16, 15), then a corner to (18, 13), up to (18, 11), and out to
        // (19, 11).
        pathB.verticalLineTo(15.0f);
        pathB.horizontalLineToRelative(3.0f);
        pathB.curveToRelative(1.11f, 0.0f, 2.0f, -0.89f, 2.0f, -2.0f);
        pathB.verticalLineToRelative(-2.0f);
        pathB.horizontalLineToRelative(1.0f);
        // The square socket closes from (19, 7) back to the start at (15, 7).
        pathB.verticalLineTo(7.0f);
        pathB.horizontalLineToRelative(-4.0f);
        pathB.close();
        app.ui.VectorIconBuilder.addFilledPath(builder, pathB.getNodes(), solid);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        cachedIcon = built;
        return built;
    }
}
