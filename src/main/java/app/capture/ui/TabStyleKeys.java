/*
 * Holds four shared static c0.b_2 values, each built once from an int constant, a SectionLambdas
 * lambda and false; the abstract class has no other members.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class TabStyleKeys {
    public static final c0.b_2 tabIndicatorStyle = new c0.b_2(206886276, SectionLambdas.tabIndicatorLambda, false);
    public static final c0.b_2 tabIconStyle = new c0.b_2(929992318, SectionLambdas.tabIconLambda, false);
    public static final c0.b_2 tabBadgeStyle = new c0.b_2(1596836907, SectionLambdas.tabBadgeLambda, false);
    public static final c0.b_2 tabTextStyle = new c0.b_2(474918186, SectionLambdas.tabTextLambda, false);
}
