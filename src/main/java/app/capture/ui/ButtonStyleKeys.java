/*
 * Holds five shared static c0.b_2 values. Each is built once, when the class initialises, from an
 * int constant, a lambda from ContentLambdas or ScreenLambdas, and false. A field's name does not
 * identify the lambda it holds, so read the right-hand side before using one.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class ButtonStyleKeys {
    public static final c0.b_2 primaryButtonStyle = new c0.b_2(509144396, ContentLambdas.primaryButtonLambda, false);
    public static final c0.b_2 secondaryButtonStyle = new c0.b_2(-1893336405, ContentLambdas.secondaryButtonLambda, false);
    public static final c0.b_2 textButtonStyle = new c0.b_2(-611013530, ContentLambdas.SettingsHeaderTitle, false);
    public static final c0.b_2 outlinedButtonStyle = new c0.b_2(324108069, ScreenLambdas.LoadingIndicator, false);
    public static final c0.b_2 iconButtonStyle = new c0.b_2(-1776851531, ScreenLambdas.iconButtonLambda, false);
}
