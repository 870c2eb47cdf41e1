package app.ui2;

public abstract class ComposableHolder {
    /**
     * Built once during static initialisation and shared by every reader of this field.
     */
    public static final c0.a_2 contentLambda;
    static {
        CaptureSession captureSession = CaptureSession.CONTENT;
        contentLambda = new c0.a_2(1453130030, captureSession, false);
    }
}
