package app.ui2;

public abstract class PairedComposables {
    public static final c0.a_2 firstLambda;
    public static final c0.a_2 secondLambda;
    static {
        ComposableContent composableContent = ComposableContent.FIRST;
        firstLambda = new c0.a_2(672298169, composableContent, false);
        ComposableContent composableContent2 = ComposableContent.SECOND;
        secondLambda = new c0.a_2(-994998985, composableContent2, false);
    }
}
