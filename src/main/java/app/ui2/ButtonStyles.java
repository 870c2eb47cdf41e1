/*
 * Holds four shared composable lambdas, built once when the class is first loaded. Each wraps its
 * own ComposableContent constant with a distinct numeric key and the flag false. Callers read the
 * static fields directly, and the class is abstract with no instances.
 */
package app.ui2;

import composables.ComposableLambda;

public abstract class ButtonStyles {
    public static final ComposableLambda first;
    public static final ComposableLambda second;
    public static final ComposableLambda third;
    public static final ComposableLambda fourth;

    static {
        ComposableContent composableContent = ComposableContent.BUTTON_STYLE_FIRST;
        first = new ComposableLambda(206886276, composableContent, false);
        ComposableContent composableContent2 = ComposableContent.BUTTON_STYLE_SECOND;
        second = new ComposableLambda(929992318, composableContent2, false);
        ComposableContent composableContent3 = ComposableContent.BUTTON_STYLE_THIRD;
        third = new ComposableLambda(1596836907, composableContent3, false);
        ComposableContent composableContent4 = ComposableContent.BUTTON_STYLE_FOURTH;
        fourth = new ComposableLambda(474918186, composableContent4, false);
    }
}
