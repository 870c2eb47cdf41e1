/*
 * Builds one shared composable lambda at class load from the DEFAULT_STYLE content with the flag
 * false, and exposes it as a static field.
 */
package app.ui2;

import composables.ComposableLambda;

public abstract class DefaultStyles {
    public static final ComposableLambda content;

    static {
        ComposableContent composableContent = ComposableContent.DEFAULT_STYLE;
        content = new ComposableLambda(-151244598, composableContent, false);
    }
}
