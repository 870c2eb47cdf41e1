/*
 * Builds the filled slow-motion-video vector icon on first request and caches it in a static
 * field. The 24 by 24 path combines a small play triangle with five curved band segments around
 * it, all passed to VectorIconBuilder.addFilledPath as one node list.
 */
package app.capture.ui2;

public abstract class SlowMotionVideoIcons {
    /**
     * Null until the first getSlowMotionVideoIcon call; once set, every later call returns this
     * same instance.
     */
    public static androidx.compose.ui.graphics.vector.ImageVector _slowMotionVideo;

    public static final androidx.compose.ui.graphics.vector.ImageVector getSlowMotionVideoIcon() {
        androidx.compose.ui.graphics.vector.ImageVector icon = SlowMotionVideoIcons._slowMotionVideo;
        if(icon != null) {
            return icon;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.SlowMotionVideo", 24.0f, 24.0f, 24.0f, 24.0f, false);
        int pathDefault = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush fill = app.ui.VectorIconBuilder.solidBlack();
        androidx.compose.ui.graphics.vector.PathBuilder path = new androidx.compose.ui.graphics.vector.PathBuilder();
        // Play triangle: from (13.05, 9.79) to (10, 7.5), down 9 to (10, 16.5), the step (3.05,
        // -2.29) to (13.05, 14.21), then the tip (16, 12); this subpath is added three times in a
        // row.
        path.moveTo(13.05f, 9.79f);
        path.lineTo(10.0f, 7.5f);
        path.verticalLineToRelative(9.0f);
        path.lineToRelative(3.05f, -2.29f);
        path.lineTo(16.0f, 12.0f);
        path.close();
        path.moveTo(13.05f, 9.79f);
        path.lineTo(10.0f, 7.5f);
        path.verticalLineToRelative(9.0f);
        path.lineToRelative(3.05f, -2.29f);
        path.lineTo(16.0f, 12.0f);
        path.close();
        path.moveTo(13.05f, 9.79f);
        path.lineTo(10.0f, 7.5f);
        path.verticalLineToRelative(9.0f);
        path.lineToRelative(3.05f, -2.29f);
        path.lineTo(16.0f, 12.0f);
        path.close();
        // Top-left band: the relative curve from (11, 2.05) ends at (5.68, 4.26), and the inner
        // curve from (7.1, 5.69) ends at (11, 4.07), the start point.
        path.moveTo(11.0f, 4.07f);
        path.lineTo(11.0f, 2.05f);
        path.curveToRelative(-2.01f, 0.2f, -3.84f, 1.0f, -5.32f, 2.21f);
        path.lineTo(7.1f, 5.69f);
        path.curveToRelative(1.11f, -0.86f, 2.44f, -1.44f, 3.9f, -1.62f);
        path.close();
        path.moveTo(5.69f, 7.1f);
        path.lineTo(4.26f, 5.68f);
        path.curveTo(3.05f, 7.16f, 2.25f, 8.99f, 2.05f, 11.0f);
        path.horizontalLineToRelative(2.02f);
        path.curveToRelative(0.18f, -1.46f, 0.76f, -2.79f, 1.62f, -3.9f);
        path.close();
        path.moveTo(4.07f, 13.0f);
        path.lineTo(2.05f, 13.0f);
        path.curveToRelative(0.2f, 2.01f, 1.0f, 3.84f, 2.21f, 5.32f);
        path.lineToRelative(1.43f, -1.43f);
        path.curveToRelative(-0.86f, -1.1f, -1.44f, -2.43f, -1.62f, -3.89f);
        path.close();
        path.moveTo(5.68f, 19.74f);
        path.curveTo(7.16f, 20.95f, 9.0f, 21.75f, 11.0f, 21.95f);
        path.verticalLineToRelative(-2.02f);
        path.curveToRelative(-1.46f, -0.18f, -2.79f, -0.76f, -3.9f, -1.62f);
        path.lineToRelative(-1.42f, 1.43f);
        path.close();
        // Right band: the outer curve runs from (22, 12) to (13.05, 21.95), the inner edge returns
        // from (13.05, 19.93) through (20, 12) to (13.05, 4.07), and the last curve closes from
        // (13.05, 2.05) back to (22, 12).
        path.moveTo(22.0f, 12.0f);
        path.curveToRelative(0.0f, 5.16f, -3.92f, 9.42f, -8.95f, 9.95f);
        path.verticalLineToRelative(-2.02f);
        path.curveTo(16.97f, 19.41f, 20.0f, 16.05f, 20.0f, 12.0f);
        path.reflectiveCurveToRelative(-3.03f, -7.41f, -6.95f, -7.93f);
        path.lineTo(13.05f, 2.05f);
        path.curveTo(18.08f, 2.58f, 22.0f, 6.84f, 22.0f, 12.0f);
        path.close();
        app.ui.VectorIconBuilder.addFilledPath(builder, path.getNodes(), fill);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        SlowMotionVideoIcons._slowMotionVideo = built;
        return built;
    }
}
