/*
 * Holds two shared static c0.b_2 values, each built once from an int constant, a ScreenLambdas
 * lambda and false.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class DialogStyleKeys {
    public static final c0.b_2 dialogTitleStyle = new c0.b_2(1672257169, ScreenLambdas.CloseButtonWithIcon, false);
    public static final c0.b_2 dialogBodyStyle = new c0.b_2(-1815899721, ScreenLambdas.CloseButtonLabel, false);
}
