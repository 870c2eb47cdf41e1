/*
 * Writes an incoming value into one MutableIntState. Modes 0 to 3 and the default unbox an
 * Integer. Mode 4 instead reads the long field a of a V0.k and keeps its low 32 bits.
 */
package app.ui2;

import androidx.compose.runtime.MutableIntState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IntStateSetter implements Function1 {
    public final int mode;
    public final MutableIntState target;
    public IntStateSetter(MutableIntState target, int mode) {
        this.mode = mode;
        this.target = target;
    }
    @Override
    public final Object invoke(Object value) {
        switch (mode) {
            case 0: {
                // A null value throws NullPointerException on unboxing, and a value that is not an
                // Integer throws ClassCastException.
                int i = (Integer) value;
                target.setIntValue(i);
                return Unit.INSTANCE;
            }
            case 1: {
                int i = (Integer) value;
                target.setIntValue(i);
                return Unit.INSTANCE;
            }
            case 2: {
                int i = (Integer) value;
                target.setIntValue(i);
                return Unit.INSTANCE;
            }
            case 3: {
                int i = (Integer) value;
                target.setIntValue(i);
                return Unit.INSTANCE;
            }
            case 4: {
                // The mask keeps only the low 32 bits: a = 0x0000000500000007 gives 7, and a =
                // 0xFFFFFFFF gives -1 after the int cast.
                int i = (int) (((V0.k) value).a & 0xFFFFFFFFL);
                target.setIntValue(i);
                return Unit.INSTANCE;
            }
            default: {
                int i = (Integer) value;
                target.setIntValue(i);
                return Unit.INSTANCE;
            }
        }
    }
}
