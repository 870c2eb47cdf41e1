package app.android;

/** Cache of the Outlined.Cast icon that app.faq.HelpTopics builds once on first use. */
public abstract class CastIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
