package app.android;

/** Cache of the Outlined.WorkspacePremium icon that app.faq.HelpTopics builds once on first use. */
public abstract class WorkspacePremiumIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
