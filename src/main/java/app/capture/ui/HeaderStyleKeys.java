/*
 * Holds four shared static c0.b_2 values, each built once from an int constant, a lambda from
 * ScreenLambdas or SectionLambdas, and false.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class HeaderStyleKeys {
    public static final c0.b_2 headerTitleStyle = new c0.b_2(-674599130, ScreenLambdas.BackIcon, false);
    public static final c0.b_2 headerSubtitleStyle = new c0.b_2(1741154679, SectionLambdas.headerSubtitleLambda, false);
    public static final c0.b_2 headerActionStyle = new c0.b_2(-1456536927, ScreenLambdas.AddImageIcon, false);
    public static final c0.b_2 headerIconStyle = new c0.b_2(411309371, ScreenLambdas.DeleteAllLabel, false);
}
