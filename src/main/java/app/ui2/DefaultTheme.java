package app.ui2;

import c0.a_2;

public abstract class DefaultTheme {
    /**
     * Created once when the class loads, and every caller shares this instance.
     */
    public static final a_2 content =
            new a_2(-136034871,
                    ComposableLambdas.themeContent, false);
}
