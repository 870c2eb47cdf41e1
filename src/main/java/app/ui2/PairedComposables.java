/*
 * Holds two shared ComposableLambdaImpl instances, made once at class initialization with tracking
 * off: one with key 672298169 over ComposableContent.FIRST, and one with key -994998985 over
 * ComposableContent.SECOND.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class PairedComposables {
    public static final ComposableLambdaImpl firstLambda;
    public static final ComposableLambdaImpl secondLambda;
    static {
        ComposableContent composableContent = ComposableContent.FIRST;
        firstLambda = new ComposableLambdaImpl(672298169, false, composableContent);
        ComposableContent composableContent2 = ComposableContent.SECOND;
        secondLambda = new ComposableLambdaImpl(-994998985, false, composableContent2);
    }
}
