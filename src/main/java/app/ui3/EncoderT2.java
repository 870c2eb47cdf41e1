package app.ui3;

import app.preset.HashUtils;
import encoders.EncodeSink;
import encoders.Encoder2;

/**
 * Stateless; encode never returns normally.
 */
public final class EncoderT2 implements Encoder2 {

    public static final EncoderT2 INSTANCE = new EncoderT2();

    // Evaluated once when the class loads; the result is discarded.
    static {
        // Combine nests three deep, and mix gets 2, then 3.
        HashUtils.finish(HashUtils.combine(PreviewSurfaceHolder.class,
                HashUtils.mix(HashUtils.combine(PreviewSurfaceHolder.class,
                HashUtils.mix(HashUtils.combine(PreviewSurfaceHolder.class, new CaptureListener(1)), 2)), 3)));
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
