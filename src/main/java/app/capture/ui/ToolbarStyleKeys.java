/*
 * Holds six shared static c0.b_2 values, each built once during class initialisation from an int
 * constant, a lambda and false. The first two take AnimatedContentTransition's forward and reverse
 * transitions, and the other four take ContentLambdas lambdas. Reading those fields here
 * initialises their classes first if needed.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class ToolbarStyleKeys {
    public static final c0.b_2 toolbarTitleStyle = new c0.b_2(257019773, AnimatedContentTransition.forwardTransition, false);
    public static final c0.b_2 toolbarSubtitleStyle = new c0.b_2(-1772099109, AnimatedContentTransition.reverseTransition, false);
    public static final c0.b_2 toolbarMenuStyle = new c0.b_2(-1456530972, ContentLambdas.toolbarMenuLambda, false);
    public static final c0.b_2 toolbarIconStyle = new c0.b_2(1443619588, ContentLambdas.toolbarIconLambda, false);
    public static final c0.b_2 toolbarActionStyle = new c0.b_2(-1581504819, ContentLambdas.toolbarActionLambda, false);
    public static final c0.b_2 toolbarBackStyle = new c0.b_2(254342298, ContentLambdas.toolbarBackLambda, false);
}
