/*
 * Builds, once per process, a 24-unit icon made of a circle of radius 10 centred on (12, 12) with
 * a check mark inside, caching it in a static field.
 */
package app.capture.ui2;


public abstract class CheckCircleIconHolder {

    public static androidx.compose.ui.graphics.vector.ImageVector checkCircleIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getCheckCircleIcon() {
        androidx.compose.ui.graphics.vector.ImageVector cached = checkCircleIcon;
        if (cached != null) {
            return cached;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.CheckCircle", 24.0F, 24.0F, 24.0F, 24.0F, false);
        int tint = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush brush = app.ui.VectorIconBuilder.solidBlack();
        androidx.compose.ui.graphics.vector.PathBuilder builder2 = new androidx.compose.ui.graphics.vector.PathBuilder().moveTo(12.0f, 2.0f);
        // Circle traced as four quarter arcs through the left, bottom and right points and back to
        // the top at (12, 2).
        builder2.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
        builder2.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f);
        builder2.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f);
        builder2.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f);
        builder2.close();
        // The check runs (10, 17), (5, 12), (6.41, 10.59), (10, 14.17), (17.59, 6.58), (19, 8); it
        // is traced opposite to the circle, so its winding count is zero and it shows as a cut-out
        // under either fill rule.
        builder2.moveTo(10.0f, 17.0f);
        builder2.lineToRelative(-5.0f, -5.0f);
        builder2.lineToRelative(1.41f, -1.41f);
        builder2.lineTo(10.0f, 14.17f);
        builder2.lineToRelative(7.59f, -7.59f);
        builder2.lineTo(19.0f, 8.0f);
        builder2.lineToRelative(-9.0f, 9.0f);
        builder2.close();
        app.ui.VectorIconBuilder.addFilledPath(builder, builder2.getNodes(), brush);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        // Set only after build() returns, so a failed build leaves the cache null.
        checkCircleIcon = built;
        return built;
    }
}
