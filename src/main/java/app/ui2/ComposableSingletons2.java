package app.ui2;

/**
 * Holds nine shared instances built once when the class is first used.
 */
public abstract class ComposableSingletons2 {
    public static final c0.a_2 lambda0;
    public static final c0.a_2 lambda1;
    public static final c0.a_2 lambda2;
    public static final c0.a_2 lambda3;
    public static final c0.a_2 lambda4;
    public static final c0.a_2 lambda5;
    public static final c0.a_2 lambda6;
    public static final c0.a_2 lambda7;
    public static final c0.a_2 lambda8;

    static {
        BodyLambdas singletonsLambda0 = BodyLambdas.singletonsLambda0;
        lambda0 = new c0.a_2(-1989885498, singletonsLambda0, false);
        SlotLambdas singletonsLambda1 = SlotLambdas.singletonsLambda1;
        lambda1 = new c0.a_2(42993169, singletonsLambda1, false);
        SlotLambdas singletonsLambda2 = SlotLambdas.singletonsLambda2;
        lambda2 = new c0.a_2(950150606, singletonsLambda2, false);
        BodyLambdas singletonsLambda3 = BodyLambdas.singletonsLambda3;
        lambda3 = new c0.a_2(1269603666, singletonsLambda3, false);
        BodyLambdas singletonsLambda4 = BodyLambdas.singletonsLambda4;
        lambda4 = new c0.a_2(371395209, singletonsLambda4, false);
        BodyLambdas singletonsLambda5 = BodyLambdas.singletonsLambda5;
        lambda5 = new c0.a_2(-1527768375, singletonsLambda5, false);
        SlotLambdas singletonsLambda6 = SlotLambdas.singletonsLambda6;
        lambda6 = new c0.a_2(-50665456, singletonsLambda6, false);
        BodyLambdas singletonsLambda7 = BodyLambdas.singletonsLambda7;
        lambda7 = new c0.a_2(116984735, singletonsLambda7, false);
        SlotLambdas singletonsLambda8 = SlotLambdas.singletonsLambda8;
        lambda8 = new c0.a_2(89778392, singletonsLambda8, false);
    }
}
