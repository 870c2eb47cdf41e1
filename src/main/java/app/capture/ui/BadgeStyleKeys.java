/*
 * Holds one shared static c0.b_2, built from an int constant, ScreenLambdas.ShareIconButton and
 * false.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class BadgeStyleKeys {
    public static final c0.b_2 badgeStyle = new c0.b_2(1453130030, ScreenLambdas.ShareIconButton, false);
}
