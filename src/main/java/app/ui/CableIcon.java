package app.ui;

/** Cache of the Outlined.Cable icon that app.faq.HelpTopics builds once on first use. */
public abstract class CableIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
