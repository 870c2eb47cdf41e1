package app.ui2;

import E6.s_2;
import T6.a_2;
import T6.c_2;
import highlight.HighlightReelEdit;

/**
 * Each variant calls the callback with one fixed argument. The callback must accept the type its
 * variant sends: Boolean, Integer, HighlightReelEdit, ShareAction or null.
 */
public final class ValueDispatcher implements a_2 {
    public final c_2 callback;
    public final int variant;

    public ValueDispatcher(c_2 function, int i) {
        this.variant = i;
        this.callback = function;
    }

    @Override
    public final Object invoke() {
        Boolean bool = Boolean.FALSE;
        int i = this.variant;
        c_2 function = this.callback;
        Boolean bool2 = Boolean.TRUE;
        // Several variants send the same value: FALSE for 0, 5, 11 and any unlisted variant, and
        // TRUE for 1, 4 and 12.
        switch (i) {
            case 0:
                function.invoke(bool);
                return s_2.a;
            case 1:
                function.invoke(bool2);
                return s_2.a;
            case 2:
                function.invoke(1);
                return s_2.a;
            case 3:
                function.invoke(0);
                return s_2.a;
            case 4:
                function.invoke(bool2);
                return s_2.a;
            case 5:
                function.invoke(bool);
                return s_2.a;
            case 6:
                // Variants 6 and 7 differ only in the ratio string, 16:9 versus 9:16.
                function.invoke(new HighlightReelEdit("aspect", null, null, null, null, "16:9", 30));
                return s_2.a;
            case 7:
                function.invoke(new HighlightReelEdit("aspect", null, null, null, null, "9:16", 30));
                return s_2.a;
            case 8:
                function.invoke(ShareAction.DISMISS);
                return s_2.a;
            case 9:
                function.invoke(ShareAction.DISCONNECT_RECEIVER);
                return s_2.a;
            case 10:
                function.invoke(ShareAction.STOP_SHARE);
                return s_2.a;
            case 11:
                function.invoke(bool);
                return s_2.a;
            case 12:
                function.invoke(bool2);
                return s_2.a;
            case 13:
                // Variant 13 passes null, so that callback must accept it.
                function.invoke(null);
                return s_2.a;
            default:
                function.invoke(bool);
                return s_2.a;
        }
    }
}
