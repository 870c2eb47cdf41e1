/*
 * Supplies one shared Encoder2 instance, and class initialization runs a HashUtils fold over
 * FloatRect.class.
 */
package app.android;

import app.preset.HashUtils;
import encoders.EncodeSink;
import encoders.Encoder2;

public final class ChunkCodecD implements Encoder2 {
    public static final ChunkCodecD INSTANCE = new ChunkCodecD();

    static {
        Class<FloatRect> type1 = FloatRect.class;
        Class<FloatRect> type2 = FloatRect.class;
        Class<FloatRect> type3 = FloatRect.class;
        Class<FloatRect> type4 = FloatRect.class;
        Class<FloatRect> type5 = FloatRect.class;
        Class<FloatRect> type6 = FloatRect.class;
        // All six locals hold FloatRect.class. Read it inside out: type1 is combined with a
        // DirectorState(1) seed and mixed with 2. Then type2 through type6 are each combined and
        // mixed with 3 through 7, and a seventh combine with the literal FloatRect.class comes
        // before finish.
        HashUtils.finish(HashUtils.combine(FloatRect.class,
                HashUtils.mix(HashUtils.combine(type6,
                HashUtils.mix(HashUtils.combine(type5,
                HashUtils.mix(HashUtils.combine(type4,
                HashUtils.mix(HashUtils.combine(type3, HashUtils.mix(HashUtils.combine(type2, HashUtils.mix(HashUtils.combine(type1, new DirectorState(1)), 2)), 3)), 4)), 5)), 6)),
                7)));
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
