/*
 * Holds one shared static c0.b_2, built from an int constant, ScreenLambdas.CloseTextAction and
 * false.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class FooterStyleKeys {
    public static final c0.b_2 footerStyle = new c0.b_2(-136034871, ScreenLambdas.CloseTextAction, false);
}
