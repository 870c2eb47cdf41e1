/*
 * Supplies one shared Encoder2 instance, and class initialization runs a HashUtils fold over
 * FloatRect.class.
 */
package app.android;

import app.preset.HashUtils;
import encoders.EncodeSink;
import encoders.Encoder2;

public final class ChunkCodecA implements Encoder2 {
    public static final ChunkCodecA INSTANCE = new ChunkCodecA();

    static {
        Class<FloatRect> type1 = FloatRect.class;
        Class<FloatRect> type2 = FloatRect.class;
        // Read it inside out: combine with a DirectorState(1) seed, mix with 2, combine, mix with
        // 3, then one last combine before finish.
        HashUtils.finish(HashUtils.combine(FloatRect.class, HashUtils.mix(HashUtils.combine(type2, HashUtils.mix(HashUtils.combine(type1, new DirectorState(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncodeSink encodeSink = (EncodeSink) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
