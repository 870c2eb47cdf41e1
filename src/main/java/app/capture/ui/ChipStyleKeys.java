/*
 * Holds two shared static c0.b_2 values, each built once from an int constant, a SectionLambdas
 * lambda and false.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class ChipStyleKeys {
    public static final c0.b_2 chipLabelStyle = new c0.b_2(672298169, SectionLambdas.chipLabelLambda, false);
    public static final c0.b_2 chipIconStyle = new c0.b_2(-994998985, SectionLambdas.chipIconLambda, false);
}
