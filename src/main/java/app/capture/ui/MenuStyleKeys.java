/*
 * Holds two shared static c0.b_2 values, each built once from an int constant, a ScreenLambdas
 * lambda and false.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class MenuStyleKeys {
    public static final c0.b_2 menuItemStyle = new c0.b_2(-581635215, ScreenLambdas.CloseIconOnly, false);
    public static final c0.b_2 menuDividerStyle = new c0.b_2(743329668, ScreenLambdas.DeleteIconButton, false);
}
