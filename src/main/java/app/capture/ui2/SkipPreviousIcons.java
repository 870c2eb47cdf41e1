/*
 * Builds the filled skip-previous vector icon once and caches it in a static field for later
 * calls.
 */
package app.capture.ui2;

public abstract  class SkipPreviousIcons {

    /**
     * Stays null until the first call to getSkipPreviousIcon stores the built icon here.
     */
    public static androidx.compose.ui.graphics.vector.ImageVector _skipPrevious;

    public static final androidx.compose.ui.graphics.vector.ImageVector getSkipPreviousIcon() {
        androidx.compose.ui.graphics.vector.ImageVector icon = SkipPreviousIcons._skipPrevious;
        if(icon != null) {
            return icon;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.SkipPrevious", 24.0f, 24.0f, 24.0f, 24.0f, false);
        int pathDefault = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush fill = app.ui.VectorIconBuilder.solidBlack();
        androidx.compose.ui.graphics.vector.PathBuilder path = new androidx.compose.ui.graphics.vector.PathBuilder();
        // A vertical bar from x 6 to 8 and y 6 to 18.
        path.moveTo(6.0f, 6.0f);
        path.horizontalLineToRelative(2.0f);
        path.verticalLineToRelative(12.0f);
        path.lineTo(6.0f, 18.0f);
        path.close();
        // A left-pointing triangle: from (9.5, 12), the relative step (8.5, 6) reaches (18, 18),
        // then (18, 6) before closing back.
        path.moveTo(9.5f, 12.0f);
        path.lineToRelative(8.5f, 6.0f);
        path.lineTo(18.0f, 6.0f);
        path.close();
        app.ui.VectorIconBuilder.addFilledPath(builder, path.getNodes(), fill);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        SkipPreviousIcons._skipPrevious = built;
        return built;
    }
}
