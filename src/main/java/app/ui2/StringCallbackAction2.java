/*
 * Sends the id of a stored HighlightInboxSession to a callback when invoked. Kind 0 and any other
 * kind make the same call and return Unit.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import highlight.HighlightInboxSession;

public final class StringCallbackAction2 implements Function0 {
    public final int kind;
    public final Function1 $callback;
    public final HighlightInboxSession $item;

    public StringCallbackAction2(Function1 consumer2, HighlightInboxSession highlightInboxSession, int i) {
        this.kind = i;
        this.$callback = consumer2;
        this.$item = highlightInboxSession;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The id is read from the session on each invoke, not captured at construction.
                this.$callback.invoke(this.$item.getId());
                return Unit.INSTANCE;
            default:
                this.$callback.invoke(this.$item.getId());
                return Unit.INSTANCE;
        }
    }
}
