/*
 * Supplies one shared Encoder2 instance, and class initialization runs a HashUtils fold over
 * FloatRect.class.
 */
package app.android;

import app.preset.HashUtils;
import encoders.EncodeSink;
import encoders.Encoder2;

public final class ChunkCodecG implements Encoder2 {
    public static final ChunkCodecG INSTANCE = new ChunkCodecG();

    static {
        Class<FloatRect> type1 = FloatRect.class;
        Class<FloatRect> type2 = FloatRect.class;
        Class<FloatRect> type3 = FloatRect.class;
        // All three locals hold FloatRect.class. Read it inside out: type1 is combined with a
        // DirectorState(1) seed and mixed with 2, type2 and type3 are each combined and mixed with
        // 3 and 4, and a fourth combine comes before finish.
        HashUtils.finish(HashUtils.combine(FloatRect.class,
                HashUtils.mix(HashUtils.combine(type3, HashUtils.mix(HashUtils.combine(type2, HashUtils.mix(HashUtils.combine(type1, new DirectorState(1)), 2)), 3)), 4)));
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
