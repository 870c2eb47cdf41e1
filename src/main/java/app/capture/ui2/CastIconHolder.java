/*
 * Builds a 24-unit vector icon from filled subpaths on the first call and keeps it in a static
 * field, so later calls return the same ImageVector without rebuilding. The path is a frame open
 * at its lower-left plus three nested quarter-circle shapes centred on (1, 21).
 */
package app.capture.ui2;

public abstract class CastIconHolder {

    /**
     * Starts null and is set only after a full build, so if building throws it stays null and the
     * next call tries again.
     */
    public static androidx.compose.ui.graphics.vector.ImageVector castIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getCastIcon() {
        // The field is read once into a local, so the null test and the return see the same value.
        androidx.compose.ui.graphics.vector.ImageVector cached = castIcon;
        if (cached != null) {
            return cached;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.Cast", 24.0F, 24.0F, 24.0F, 24.0F, false);
        int tint = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush brush = app.ui.VectorIconBuilder.solidBlack();
        androidx.compose.ui.graphics.vector.PathBuilder builder2 = new androidx.compose.ui.graphics.vector.PathBuilder();
        // Frame: a 2-unit band along the top and right with rounded corners, a stub down the left
        // to y = 8 and a stub along the bottom from x = 14, leaving the lower-left open.
        builder2.moveTo(21.0f, 3.0f);
        builder2.lineTo(3.0f, 3.0f);
        builder2.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
        builder2.verticalLineToRelative(3.0f);
        builder2.horizontalLineToRelative(2.0f);
        builder2.lineTo(3.0f, 5.0f);
        builder2.horizontalLineToRelative(18.0f);
        builder2.verticalLineToRelative(14.0f);
        builder2.horizontalLineToRelative(-7.0f);
        builder2.verticalLineToRelative(2.0f);
        builder2.horizontalLineToRelative(7.0f);
        builder2.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
        builder2.lineTo(23.0f, 5.0f);
        builder2.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
        builder2.close();
        // Solid quarter disc of radius 3 around (1, 21).
        builder2.moveTo(1.0f, 18.0f);
        builder2.verticalLineToRelative(3.0f);
        builder2.horizontalLineToRelative(3.0f);
        builder2.curveToRelative(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f);
        builder2.close();
        // Quarter bands around (1, 21) of radius 5 to 7 and then 9 to 11; the outer one ends at x
        // = 12, short of the frame's bottom stub at x = 14.
        builder2.moveTo(1.0f, 14.0f);
        builder2.verticalLineToRelative(2.0f);
        builder2.curveToRelative(2.76f, 0.0f, 5.0f, 2.24f, 5.0f, 5.0f);
        builder2.horizontalLineToRelative(2.0f);
        builder2.curveToRelative(0.0f, -3.87f, -3.13f, -7.0f, -7.0f, -7.0f);
        builder2.close();
        builder2.moveTo(1.0f, 10.0f);
        builder2.verticalLineToRelative(2.0f);
        builder2.curveToRelative(4.97f, 0.0f, 9.0f, 4.03f, 9.0f, 9.0f);
        builder2.horizontalLineToRelative(2.0f);
        builder2.curveToRelative(0.0f, -6.08f, -4.93f, -11.0f, -11.0f, -11.0f);
        builder2.close();
        app.ui.VectorIconBuilder.addFilledPath(builder, builder2.getNodes(), brush);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        // Stored before returning, so only the first successful call pays the build cost.
        castIcon = built;
        return built;
    }
}
