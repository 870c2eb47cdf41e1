package app.ui2;

import highlight.HighlightReelEdit;

/**
 * Index action: kinds 0 and above 3 pass the index itself. Kind 1 moves up, kind 2 moves down, and
 * kind 3 removes.
 */
public final class CounterAction2 implements T6.a_2 {
    public final int kind;
    public final T6.c_2 $callback;
    public final int $index;

    /**
     * The index comes first and the kind second.
     */
    public CounterAction2(int i, int i2, T6.c_2 consumer2) {
        this.kind = i2;
        this.$callback = consumer2;
        this.$index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.$callback.invoke(Integer.valueOf(this.$index));
                return E6.s_2.a;
            case 1:
                // No range check is made here. Index 0 with kind 1 sends target -1.
                this.$callback.invoke(new HighlightReelEdit("move", this.$index, this.$index - 1, null, null, null, 56));
                return E6.s_2.a;
            case 2:
                this.$callback.invoke(new HighlightReelEdit("move", this.$index, this.$index + 1, null, null, null, 56));
                return E6.s_2.a;
            case 3:
                this.$callback.invoke(new HighlightReelEdit("remove", null, null, this.$index, null, null, 54));
                return E6.s_2.a;
            default:
                this.$callback.invoke(Integer.valueOf(this.$index));
                return E6.s_2.a;
        }
    }
}
