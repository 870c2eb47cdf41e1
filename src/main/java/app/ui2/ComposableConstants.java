package app.ui2;

/**
 * Compose ラムダの静的インスタンス。
 */
public abstract class ComposableConstants {
    /**
     * Created once during class initialization. Each wraps a fixed body together with its own
     * fixed number and false.
     */
    public static final c0.a_2 lambda1;
    public static final c0.a_2 lambda2;
    public static final c0.a_2 lambda3;

    static {
        ComposableSingletons1 body1 = ComposableSingletons1.LAMBDA1_BODY;
        lambda1 = new c0.a_2(-1861520645, body1, false);
        ComposableSingletons2 body2 = ComposableSingletons2.LAMBDA2_BODY;
        lambda2 = new c0.a_2(1009876546, body2, false);
        ComposableSingletons2 body3 = ComposableSingletons2.LAMBDA3_BODY;
        lambda3 = new c0.a_2(-1227558112, body3, false);
    }
}
