/*
 * Holds eight shared static c0.b_2 values. Each is built once during class initialisation from an
 * int constant, a lambda from ScreenLambdas or ContentLambdas, and false. Read them statically,
 * and check the right-hand side before reusing one, because a field's name does not identify its
 * lambda.
 */
package app.capture.ui;

/** Composable lambda instances. */
public abstract class StyleKeys {
    public static final c0.b_2 errorStyle = new c0.b_2(1022335197, ScreenLambdas.errorLambda, false);
    public static final c0.b_2 hintStyle = new c0.b_2(835171452, ContentLambdas.hintLambda, false);
    public static final c0.b_2 borderStyle = new c0.b_2(-635528955, ContentLambdas.borderLambda, false);
    public static final c0.b_2 contentStyle = new c0.b_2(1428624760, ContentLambdas.contentLambda, false);
    public static final c0.b_2 iconStyle = new c0.b_2(1111833961, ScreenLambdas.iconLambda, false);
    public static final c0.b_2 textStyle = new c0.b_2(1165416989, ContentLambdas.DefaultPasswordField, false);
    public static final c0.b_2 surfaceStyle = new c0.b_2(821908526, ContentLambdas.PrivacyNote, false);
    public static final c0.b_2 labelStyle = new c0.b_2(1572993272, ContentLambdas.labelLambda, false);
}
