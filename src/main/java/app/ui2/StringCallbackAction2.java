package app.ui2;

import highlight.HighlightInboxSession;

/**
 * Passes the item's id to the callback. Both kinds do the same.
 */
public final class StringCallbackAction2 implements T6.a_2 {
    public final int kind;
    public final T6.c_2 $callback;
    public final HighlightInboxSession $item;

    public StringCallbackAction2(T6.c_2 consumer2, HighlightInboxSession highlightInboxSession, int i) {
        this.kind = i;
        this.$callback = consumer2;
        this.$item = highlightInboxSession;
    }

    @Override
    public final Object invoke() {
        // The id is read on each call, not when the action is built.
        switch (this.kind) {
            case 0:
                this.$callback.invoke(this.$item.id);
                return E6.s_2.a;
            default:
                this.$callback.invoke(this.$item.id);
                return E6.s_2.a;
        }
    }
}
