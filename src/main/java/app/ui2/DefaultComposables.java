/*
 * Holds one shared ComposableLambdaImpl, built once at class initialization with key 1943097571,
 * tracking off, and ComposableContent.DEFAULT as its body.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class DefaultComposables {
    public static final ComposableLambdaImpl defaultLambda;
    static {
        ComposableContent composableContent = ComposableContent.DEFAULT;
        defaultLambda = new ComposableLambdaImpl(1943097571, false, composableContent);
    }
}
