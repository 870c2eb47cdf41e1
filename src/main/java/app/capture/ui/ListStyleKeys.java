/*
 * Holds nineteen shared static c0.b_2 values. Each is built once during class initialisation from
 * an int constant, a lambda from ScreenLambdas, SectionLambdas or ContentLambdas, and false. The
 * class is abstract and declares only these fields, so callers read them statically. A field's
 * name does not identify its lambda, so check the right-hand side before choosing one.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class ListStyleKeys {
    /**
     * Reading fields of the three lambda holder classes here makes the JVM initialise those
     * classes first if needed. These fields are set top to bottom in declaration order.
     */
    public static final c0.b_2 listSwipeStyle = new c0.b_2(-1295808502, ScreenLambdas.listSwipeLambda, false);
    public static final c0.b_2 listTitleStyle = new c0.b_2(1949786793, ScreenLambdas.listTitleLambda, false);
    public static final c0.b_2 listSpacingStyle = new c0.b_2(253037441, ScreenLambdas.listSpacingLambda, false);
    public static final c0.b_2 listSubtitleStyle = new c0.b_2(1123859040, ScreenLambdas.listSubtitleLambda, false);
    public static final c0.b_2 listErrorStyle = new c0.b_2(1148101741, ScreenLambdas.listErrorLambda, false);
    public static final c0.b_2 listTrailingStyle = new c0.b_2(-1681026259, SectionLambdas.listTrailingLambda, false);
    public static final c0.b_2 listDividerStyle = new c0.b_2(1275937956, SectionLambdas.CloseIconButton, false);
    public static final c0.b_2 listBadgeStyle = new c0.b_2(2098913805, SectionLambdas.listBadgeLambda, false);
    public static final c0.b_2 listPaddingStyle = new c0.b_2(365767754, SectionLambdas.listPaddingLambda, false);
    public static final c0.b_2 listLoadingStyle = new c0.b_2(545630137, ContentLambdas.listLoadingLambda, false);
    public static final c0.b_2 listEmptyStyle = new c0.b_2(776193207, ContentLambdas.listEmptyLambda, false);
    public static final c0.b_2 listFooterStyle = new c0.b_2(1897327664, ContentLambdas.listFooterLambda, false);
    public static final c0.b_2 listIconStyle = new c0.b_2(-411100776, ContentLambdas.listIconLambda, false);
    public static final c0.b_2 listActionStyle = new c0.b_2(1452806799, ContentLambdas.listActionLambda, false);
    /**
     * Holds ContentLambdas.EmptyListLabel, while listEmptyStyle above holds
     * ContentLambdas.listEmptyLambda.
     */
    public static final c0.b_2 listSelectedStyle = new c0.b_2(1356568470, ContentLambdas.EmptyListLabel, false);
    public static final c0.b_2 listAvatarStyle = new c0.b_2(-1401305436, ContentLambdas.listAvatarLambda, false);
    public static final c0.b_2 listItemStyle = new c0.b_2(520335254, SectionLambdas.ProfileSectionTitle, false);
    public static final c0.b_2 listHeaderStyle = new c0.b_2(-1864814337, SectionLambdas.ProfileAvatar, false);
    public static final c0.b_2 listRowStyle = new c0.b_2(974683331, SectionLambdas.listRowLambda, false);
}
