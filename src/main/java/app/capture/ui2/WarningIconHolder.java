/*
 * Builds, once, a 24-unit icon: a filled triangle with two rectangular cut-outs, cached in a
 * static field.
 */
package app.capture.ui2;

public abstract class WarningIconHolder {

    public static androidx.compose.ui.graphics.vector.ImageVector warningIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getWarningIcon() {
        androidx.compose.ui.graphics.vector.ImageVector cached = warningIcon;
        if (cached != null) {
            return cached;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.Warning", 24.0F, 24.0F, 24.0F, 24.0F, false);
        int tint = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush brush = app.ui.VectorIconBuilder.solidBlack();
        androidx.compose.ui.graphics.vector.PathBuilder builder2 = new androidx.compose.ui.graphics.vector.PathBuilder();
        // Triangle with corners (1, 21), (23, 21) and (12, 2).
        builder2.moveTo(1.0f, 21.0f);
        builder2.horizontalLineToRelative(22.0f);
        builder2.lineTo(12.0f, 2.0f);
        builder2.lineTo(1.0f, 21.0f);
        builder2.close();
        // Lower bar spans x 11 to 13 and y 16 to 18; the upper bar spans y 10 to 14. Both are
        // traced opposite to the triangle, so their winding count is zero and they show as holes
        // under either fill rule.
        builder2.moveTo(13.0f, 18.0f);
        builder2.horizontalLineToRelative(-2.0f);
        builder2.verticalLineToRelative(-2.0f);
        builder2.horizontalLineToRelative(2.0f);
        builder2.verticalLineToRelative(2.0f);
        builder2.close();
        builder2.moveTo(13.0f, 14.0f);
        builder2.horizontalLineToRelative(-2.0f);
        builder2.verticalLineToRelative(-4.0f);
        builder2.horizontalLineToRelative(2.0f);
        builder2.verticalLineToRelative(4.0f);
        builder2.close();
        app.ui.VectorIconBuilder.addFilledPath(builder, builder2.getNodes(), brush);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        // Cached only after a successful build, so a failed build leaves the field null and the
        // next call retries.
        warningIcon = built;
        return built;
    }
}
