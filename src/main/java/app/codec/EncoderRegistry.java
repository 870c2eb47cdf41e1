package app.codec;

import u5.d_2;

/**
 * Registers encoders by the type of value they handle.
 */
public interface EncoderRegistry {
    /**
     * Registers one encoder per call; the result is a registry, so calls can be chained.
     */
    EncoderRegistry registerEncoder(Class type, d_2 encoder);
}
