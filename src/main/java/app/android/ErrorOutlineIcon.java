package app.android;

/** Cache of the Outlined.ErrorOutline icon that app.faq.HelpTopics builds once on first use. */
public abstract class ErrorOutlineIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
