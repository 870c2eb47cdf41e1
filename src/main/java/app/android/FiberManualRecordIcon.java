package app.android;

/** Cache of the Outlined.FiberManualRecord icon that app.faq.HelpTopics builds once on first use. */
public abstract class FiberManualRecordIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
