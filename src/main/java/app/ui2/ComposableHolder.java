/*
 * Holds one shared ComposableLambdaImpl, made once at class initialization with key 1453130030,
 * tracking off, and CaptureSession.CONTENT as its body.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableHolder {
    public static final ComposableLambdaImpl contentLambda;
    static {
        CaptureSession captureSession = CaptureSession.CONTENT;
        contentLambda = new ComposableLambdaImpl(1453130030, false, captureSession);
    }
}
