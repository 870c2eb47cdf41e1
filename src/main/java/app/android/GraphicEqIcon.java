package app.android;

/** Cache of the Outlined.GraphicEq icon that app.faq.HelpTopics builds once on first use. */
public abstract class GraphicEqIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
