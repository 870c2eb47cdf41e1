/*
 * Holds one shared static c0.b_2, built from an int constant, ContentLambdas.titleLambda and
 * false.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class TitleStyleKeys {
    public static final c0.b_2 titleStyle = new c0.b_2(1049119332, ContentLambdas.titleLambda, false);
}
