package app.ui;

/** Cache of the Outlined.AccountCircle icon that app.faq.HelpTopics builds once on first use. */
public abstract class AccountCircleIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
