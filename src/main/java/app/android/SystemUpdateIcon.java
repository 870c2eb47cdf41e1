package app.android;

/** Cache of the Outlined.SystemUpdate icon that app.faq.HelpTopics builds once on first use. */
public abstract class SystemUpdateIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
