package app.ui3;

import app.preset.HashUtils;
import encoders.EncodeSink;
import encoders.Encoder2;

/**
 * Stateless; encode never returns normally, null included.
 */
public final class EncoderT1 implements Encoder2 {

    public static final EncoderT1 INSTANCE = new EncoderT1();

    // Evaluated once when the class loads; the result is discarded.
    static {
        HashUtils.finish(HashUtils.combine(PreviewSurfaceHolder.class, new CaptureListener(1)));
    }

    // Every value is rejected: null after the context cast, anything else as the wrong type.
    @Override
    public final void encode(Object value, Object context) {
        if (value == null) {
            // This cast fails with ClassCastException if the context is neither null nor an
            // EncodeSink.
            EncodeSink sink = (EncodeSink) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
