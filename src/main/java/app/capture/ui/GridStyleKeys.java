/*
 * Holds nineteen shared static c0.b_2 values. Each is built once during class initialisation from
 * an int constant, a lambda from ScreenLambdas or SectionLambdas, and false. The class is abstract
 * and declares only these fields, so callers read them statically. A field's name does not
 * identify its lambda, so check the right-hand side before picking one.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class GridStyleKeys {
    /**
     * Reading the ScreenLambdas and SectionLambdas fields in these initialisers makes the JVM
     * initialise those classes first if it has not already. The fields are initialised top to
     * bottom in declaration order.
     */
    public static final c0.b_2 gridHighlightStyle = new c0.b_2(29414081, ScreenLambdas.gridHighlightLambda, false);
    public static final c0.b_2 gridThumbnailStyle = new c0.b_2(-1401662772, SectionLambdas.gridThumbnailLambda, false);
    public static final c0.b_2 gridDividerStyle = new c0.b_2(-991052406, SectionLambdas.gridDividerLambda, false);
    /**
     * Holds ScreenLambdas.ErrorLabel, while gridErrorStyle further down holds
     * SectionLambdas.InfoMessage; the right-hand side decides what a caller receives.
     */
    public static final c0.b_2 gridLoadingStyle = new c0.b_2(323292133, ScreenLambdas.ErrorLabel, false);
    public static final c0.b_2 gridEmptyStyle = new c0.b_2(1343623530, ScreenLambdas.gridEmptyLambda, false);
    public static final c0.b_2 gridCellStyle = new c0.b_2(1290919608, SectionLambdas.LinkSettingsSection, false);
    public static final c0.b_2 gridErrorStyle = new c0.b_2(1388874528, SectionLambdas.InfoMessage, false);
    public static final c0.b_2 gridFooterStyle = new c0.b_2(915638878, SectionLambdas.gridFooterLambda, false);
    public static final c0.b_2 gridSpacingStyle = new c0.b_2(-2035356679, ScreenLambdas.GridSpacing, false);
    public static final c0.b_2 gridIconStyle = new c0.b_2(2022992792, ScreenLambdas.gridIconLambda, false);
    public static final c0.b_2 gridShadowStyle = new c0.b_2(-152985940, SectionLambdas.gridShadowLambda, false);
    public static final c0.b_2 gridSelectedStyle = new c0.b_2(-1954997964, SectionLambdas.gridSelectedLambda, false);
    public static final c0.b_2 gridHeaderStyle = new c0.b_2(-1886221015, SectionLambdas.gridHeaderLambda, false);
    public static final c0.b_2 gridActionStyle = new c0.b_2(1029243808, SectionLambdas.SettingsColumn, false);
    public static final c0.b_2 gridCaptionStyle = new c0.b_2(1575636449, SectionLambdas.gridCaptionLambda, false);
    public static final c0.b_2 gridBorderStyle = new c0.b_2(319734912, SectionLambdas.gridBorderLambda, false);
    public static final c0.b_2 gridOverlayStyle = new c0.b_2(-5214879, SectionLambdas.gridOverlayLambda, false);
    public static final c0.b_2 gridTitleStyle = new c0.b_2(-1446373720, ScreenLambdas.RemovePromptText, false);
    public static final c0.b_2 gridPaddingStyle = new c0.b_2(-2087459863, ScreenLambdas.DescriptionText, false);
}
