/*
 * Builds one static composable lambda at class load around ComposableLambdas.themeContent, under a
 * fixed key.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;


public abstract class DefaultTheme {
    public static final ComposableLambdaImpl content =
            new ComposableLambdaImpl(-136034871, false, ComposableLambdas.themeContent);
}
