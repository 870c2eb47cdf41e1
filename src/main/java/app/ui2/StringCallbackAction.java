package app.ui2;

import E6.s_2;
import T6.a_2;
import T6.c_2;

public final class StringCallbackAction implements a_2 {
    public final int kind;
    public final c_2 callback;
    public final String value;

    public StringCallbackAction(String value, int kind, c_2 callback) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Every call hands callback the same value fixed at construction, null included.
        this.callback.invoke(this.value);
        return s_2.a;
    }
}
