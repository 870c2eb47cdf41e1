package app.ui2;

public abstract class DefaultComposables {
    /**
     * Built once during static initialisation and shared by every reader of this field.
     */
    public static final c0.a_2 defaultLambda;
    static {
        ComposableContent composableContent = ComposableContent.DEFAULT;
        defaultLambda = new c0.a_2(1943097571, composableContent, false);
    }
}
