/*
 * Holds one shared static c0.b_2, built from an int constant, ScreenLambdas.DefaultCloseLabel and
 * false.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class SearchStyleKeys {
    public static final c0.b_2 searchFieldStyle = new c0.b_2(-621534741, ScreenLambdas.DefaultCloseLabel, false);
}
