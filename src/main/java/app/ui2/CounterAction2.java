/*
 * Turns a stored index and a Function1 into a no-argument action. Its kind picks what is sent to
 * the callback: the plain index, a move edit to the previous or next slot, or a remove edit.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import highlight.HighlightReelEdit;

public final class CounterAction2 implements Function0 {
    public final int kind;
    public final Function1 $callback;
    public final int $index;

    /**
     * The first int is the index and the second is the kind.
     */
    public CounterAction2(int i, int i2, Function1 consumer2) {
        this.kind = i2;
        this.$callback = consumer2;
        this.$index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.$callback.invoke(Integer.valueOf(this.$index));
                return Unit.INSTANCE;
            case 1:
                // For index 3, kind 1 sends a move from 3 to 2 and kind 2 a move from 3 to 4. The
                // remove edit puts the index in the fourth argument and leaves both move slots
                // null.
                this.$callback.invoke(new HighlightReelEdit("move", this.$index, this.$index - 1, null, null, null));
                return Unit.INSTANCE;
            case 2:
                this.$callback.invoke(new HighlightReelEdit("move", this.$index, this.$index + 1, null, null, null));
                return Unit.INSTANCE;
            case 3:
                this.$callback.invoke(new HighlightReelEdit("remove", null, null, this.$index, null, null));
                return Unit.INSTANCE;
            default:
                this.$callback.invoke(Integer.valueOf(this.$index));
                return Unit.INSTANCE;
        }
    }
}
