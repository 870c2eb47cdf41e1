/*
 * Builds the Filled.Language vector icon on first call and caches it in languageIcon, so later
 * calls return the same instance. Every shape goes into one PathBuilder as ten subpaths, each
 * begun by moveTo. The first is an outer round outline; the other nine are inner regions that
 * mirror one another about x=12 and y=12.
 */
package app.ui;

public abstract class LanguageIcons {
    public static androidx.compose.ui.graphics.vector.ImageVector languageIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getLanguageIcon() {
        androidx.compose.ui.graphics.vector.ImageVector cached = languageIcon;
        if (cached != null) {
            return cached;
        }

        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.Language", 24.0f, 24.0f, 24.0f, 24.0f, false);
        int fillType = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush fill = app.ui.VectorIconBuilder.solidBlack();
        // Outer outline: curves from (11.99,2) to (2,12), reflectively to (11.99,22), on to
        // (22,12) and back to (11.99,2). Each reflective curve mirrors the previous control point,
        // which keeps the joins smooth.
        androidx.compose.ui.graphics.vector.PathBuilder path = new androidx.compose.ui.graphics.vector.PathBuilder().moveTo(11.99f, 2.0f);
        path.curveTo(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
        path.reflectiveCurveToRelative(4.47f, 10.0f, 9.99f, 10.0f);
        path.curveTo(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f);
        path.reflectiveCurveTo(17.52f, 2.0f, 11.99f, 2.0f);
        path.close();
        // Trace: start at (18.92,8), go left 2.95 to (15.97,8), curve to (14.59,4.44), then curve
        // back to (18.92,8), so close() adds no length.
        path.moveTo(18.92f, 8.0f);
        path.horizontalLineToRelative(-2.95f);
        path.curveToRelative(-0.32f, -1.25f, -0.78f, -2.45f, -1.38f, -3.56f);
        path.curveToRelative(1.84f, 0.63f, 3.37f, 1.91f, 4.33f, 3.56f);
        path.close();
        // Goes from (12,4.04) to (13.91,8), left 3.82 to (10.09,8), and back up; the shape is
        // symmetric about x=12.
        path.moveTo(12.0f, 4.04f);
        path.curveToRelative(0.83f, 1.2f, 1.48f, 2.53f, 1.91f, 3.96f);
        path.horizontalLineToRelative(-3.82f);
        path.curveToRelative(0.43f, -1.43f, 1.08f, -2.76f, 1.91f, -3.96f);
        path.close();
        // Left band: (4.26,14) curves to (4,12) and then to (4.26,10), goes right 3.38 to
        // (7.64,10), passes (7.5,12) to (7.64,14) and returns. The band begun at (16.36,14)
        // mirrors it about x=12.
        path.moveTo(4.26f, 14.0f);
        path.curveTo(4.1f, 13.36f, 4.0f, 12.69f, 4.0f, 12.0f);
        path.reflectiveCurveToRelative(0.1f, -1.36f, 0.26f, -2.0f);
        path.horizontalLineToRelative(3.38f);
        path.curveToRelative(-0.08f, 0.66f, -0.14f, 1.32f, -0.14f, 2.0f);
        path.curveToRelative(0.0f, 0.68f, 0.06f, 1.34f, 0.14f, 2.0f);
        path.lineTo(4.26f, 14.0f);
        path.close();
        path.moveTo(5.08f, 16.0f);
        path.horizontalLineToRelative(2.95f);
        path.curveToRelative(0.32f, 1.25f, 0.78f, 2.45f, 1.38f, 3.56f);
        path.curveToRelative(-1.84f, -0.63f, -3.37f, -1.9f, -4.33f, -3.56f);
        // close() returns the same builder, so moveTo and lineTo chain onto it. This region runs
        // from (8.03,8) to (5.08,8), up to (9.41,4.44) and back, mirroring the region at (18.92,8)
        // about x=12.
        path.close().moveTo(8.03f, 8.0f).lineTo(5.08f, 8.0f);
        path.curveToRelative(0.96f, -1.66f, 2.49f, -2.93f, 4.33f, -3.56f);
        path.curveTo(8.81f, 5.55f, 8.35f, 6.75f, 8.03f, 8.0f);
        path.close();
        // Mirrors the region begun at (12,4.04) about y=12: it runs down to (10.09,16), right 3.82
        // and back up to (12,19.96).
        path.moveTo(12.0f, 19.96f);
        path.curveToRelative(-0.83f, -1.2f, -1.48f, -2.53f, -1.91f, -3.96f);
        path.horizontalLineToRelative(3.82f);
        path.curveToRelative(-0.43f, 1.43f, -1.08f, 2.76f, -1.91f, 3.96f);
        // Centre band: runs from (14.34,14) to (9.66,14), bulges out to x 9.5 and 14.5 at y 12,
        // and has its top edge at y 10.
        path.close().moveTo(14.34f, 14.0f).lineTo(9.66f, 14.0f);
        path.curveToRelative(-0.09f, -0.66f, -0.16f, -1.32f, -0.16f, -2.0f);
        path.curveToRelative(0.0f, -0.68f, 0.07f, -1.35f, 0.16f, -2.0f);
        path.horizontalLineToRelative(4.68f);
        path.curveToRelative(0.09f, 0.65f, 0.16f, 1.32f, 0.16f, 2.0f);
        path.curveToRelative(0.0f, 0.68f, -0.07f, 1.34f, -0.16f, 2.0f);
        path.close();
        path.moveTo(14.59f, 19.56f);
        path.curveToRelative(0.6f, -1.11f, 1.06f, -2.31f, 1.38f, -3.56f);
        path.horizontalLineToRelative(2.95f);
        path.curveToRelative(-0.96f, 1.65f, -2.49f, 2.93f, -4.33f, 3.56f);
        path.close();
        path.moveTo(16.36f, 14.0f);
        path.curveToRelative(0.08f, -0.66f, 0.14f, -1.32f, 0.14f, -2.0f);
        path.curveToRelative(0.0f, -0.68f, -0.06f, -1.34f, -0.14f, -2.0f);
        path.horizontalLineToRelative(3.38f);
        path.curveToRelative(0.16f, 0.64f, 0.26f, 1.31f, 0.26f, 2.0f);
        path.reflectiveCurveToRelative(-0.1f, 1.36f, -0.26f, 2.0f);
        path.horizontalLineToRelative(-3.38f);
        path.close();
        // All segments must be added above this line, since path.getNodes() is handed to the builder here.
        app.ui.VectorIconBuilder.addFilledPath(builder, path.getNodes(), fill);

        return languageIcon = builder.build();
    }
}
