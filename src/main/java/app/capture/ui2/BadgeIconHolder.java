package app.capture.ui2;

/**
 * The badge icon of BannerContent. No artwork for it is in the project, so it is a plain
 * placeholder: one solid circle, tinted by the caller.
 */
public abstract class BadgeIconHolder {

    public static androidx.compose.ui.graphics.vector.ImageVector badgeIcon;

    /** Builds the icon on the first call and returns the same object after that. */
    public static final androidx.compose.ui.graphics.vector.ImageVector getBadgeIcon() {
        androidx.compose.ui.graphics.vector.ImageVector cached = badgeIcon;
        if (cached != null) {
            return cached;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.Badge", 24.0F, 24.0F, 24.0F, 24.0F, false);
        androidx.compose.ui.graphics.Brush brush = app.ui.VectorIconBuilder.solidBlack();
        androidx.compose.ui.graphics.vector.PathBuilder builder2 = new androidx.compose.ui.graphics.vector.PathBuilder();
        // Two half-circle arcs of radius 8 around the centre 12,12.
        builder2.moveTo(4.0f, 12.0f);
        builder2.arcTo(8.0f, 8.0f, 0.0f, false, true, 20.0f, 12.0f);
        builder2.arcTo(8.0f, 8.0f, 0.0f, false, true, 4.0f, 12.0f);
        builder2.close();
        app.ui.VectorIconBuilder.addFilledPath(builder, builder2.getNodes(), brush);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        badgeIcon = built;
        return built;
    }
}
