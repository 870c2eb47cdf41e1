package app.android;

/** Cache of the Outlined.Dashboard icon that app.faq.HelpTopics builds once on first use. */
public abstract class DashboardIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
