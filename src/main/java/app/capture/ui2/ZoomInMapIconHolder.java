/*
 * Builds, once, a 24-unit icon of four filled corner pieces, each an L-shaped bracket joined to a
 * diagonal strip, and caches it in a static field. The pieces mirror each other about x = 12 and y
 * = 12, with their inner corners at (9, 9), (15, 9), (9, 15) and (15, 15).
 */
package app.capture.ui2;

public abstract class ZoomInMapIconHolder {

    public static androidx.compose.ui.graphics.vector.ImageVector zoomInMapIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getZoomInMapIcon() {
        androidx.compose.ui.graphics.vector.ImageVector cached = zoomInMapIcon;
        if (cached != null) {
            return cached;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.ZoomInMap", 24.0F, 24.0F, 24.0F, 24.0F, false);
        int tint = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush brush = app.ui.VectorIconBuilder.solidBlack();
        androidx.compose.ui.graphics.vector.PathBuilder builder2 = new androidx.compose.ui.graphics.vector.PathBuilder();
        // Top-left piece: the bracket corner at (9, 9) with arms to (9, 3) and (3, 9), plus a
        // strip whose end edge runs from (3.91, 2.5) to (2.5, 3.91), about 1.41 × √2 ≈ 2 units
        // wide.
        builder2.moveTo(9.0f, 9.0f);
        builder2.lineToRelative(0.0f, -6.0f);
        builder2.lineTo(7.0f, 3.0f);
        builder2.lineToRelative(0.0f, 2.59f);
        builder2.lineTo(3.91f, 2.5f);
        builder2.lineTo(2.5f, 3.91f);
        builder2.lineTo(5.59f, 7.0f);
        builder2.lineTo(3.0f, 7.0f);
        builder2.lineToRelative(0.0f, 2.0f);
        builder2.lineTo(9.0f, 9.0f);
        builder2.close();
        // Mirror of the first piece about x = 12: every x here is 24 minus an x there, e.g. 3.91
        // becomes 20.09 and 9 becomes 15. The relative moves land on the same points, e.g. (21, 7)
        // moved by -2.59 is (18.41, 7).
        builder2.moveTo(21.0f, 9.0f);
        builder2.verticalLineTo(7.0f);
        builder2.lineToRelative(-2.59f, 0.0f);
        builder2.lineToRelative(3.09f, -3.09f);
        builder2.lineTo(20.09f, 2.5f);
        builder2.lineTo(17.0f, 5.59f);
        builder2.verticalLineTo(3.0f);
        builder2.lineToRelative(-2.0f, 0.0f);
        builder2.lineToRelative(0.0f, 6.0f);
        builder2.lineTo(21.0f, 9.0f);
        builder2.close();
        // Bottom-left piece, the first one mirrored about y = 12, e.g. (2.5, 3.91) becomes (2.5,
        // 20.09).
        builder2.moveTo(3.0f, 15.0f);
        builder2.lineToRelative(0.0f, 2.0f);
        builder2.horizontalLineToRelative(2.59f);
        builder2.lineTo(2.5f, 20.09f);
        builder2.lineToRelative(1.41f, 1.41f);
        builder2.lineTo(7.0f, 18.41f);
        builder2.lineTo(7.0f, 21.0f);
        builder2.horizontalLineToRelative(2.0f);
        builder2.lineToRelative(0.0f, -6.0f);
        builder2.lineTo(3.0f, 15.0f);
        builder2.close();
        // Bottom-right piece, mirrored on both axes, with its inner corner at (15, 15).
        builder2.moveTo(15.0f, 15.0f);
        builder2.lineToRelative(0.0f, 6.0f);
        builder2.horizontalLineToRelative(2.0f);
        builder2.verticalLineToRelative(-2.59f);
        builder2.lineToRelative(3.09f, 3.09f);
        builder2.lineToRelative(1.41f, -1.41f);
        builder2.lineTo(18.41f, 17.0f);
        builder2.horizontalLineTo(21.0f);
        builder2.verticalLineToRelative(-2.0f);
        builder2.lineTo(15.0f, 15.0f);
        builder2.close();
        app.ui.VectorIconBuilder.addFilledPath(builder, builder2.getNodes(), brush);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        // Set only after build() returns, so an exception while building leaves the cache null.
        zoomInMapIcon = built;
        return built;
    }
}
