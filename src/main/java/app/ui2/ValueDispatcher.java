/*
 * A click action that calls one captured Function1 with a constant chosen by the variant, so a
 * single class serves many callbacks with different fixed arguments. The constant is a boolean,
 * the integer 0 or 1, a HighlightReelEdit for an aspect change, a ShareAction, or null.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import highlight.HighlightReelEdit;

public final class ValueDispatcher implements Function0 {
    public final Function1 callback;
    public final int variant;

    /**
     * The callback is a raw Function1, so nothing here checks that it accepts the constant its
     * variant passes; a mismatch is not caught in this class.
     */
    public ValueDispatcher(Function1 function, int i) {
        this.variant = i;
        this.callback = function;
    }

    @Override
    public final Object invoke() {
        Boolean bool = Boolean.FALSE;
        int i = this.variant;
        Function1 function = this.callback;
        Boolean bool2 = Boolean.TRUE;
        switch (i) {
            case 0:
                function.invoke(bool);
                return Unit.INSTANCE;
            case 1:
                function.invoke(bool2);
                return Unit.INSTANCE;
            case 2:
                // Variants 2 and 3 pass the integers 1 and 0, boxed to Integer.
                function.invoke(1);
                return Unit.INSTANCE;
            case 3:
                function.invoke(0);
                return Unit.INSTANCE;
            case 4:
                function.invoke(bool2);
                return Unit.INSTANCE;
            case 5:
                function.invoke(bool);
                return Unit.INSTANCE;
            case 6:
                // Only the first and last arguments are set, to "aspect" and the ratio string;
                // variant 7 differs from this case only in the ratio.
                function.invoke(new HighlightReelEdit("aspect", null, null, null, null, "16:9"));
                return Unit.INSTANCE;
            case 7:
                function.invoke(new HighlightReelEdit("aspect", null, null, null, null, "9:16"));
                return Unit.INSTANCE;
            case 8:
                function.invoke(ShareAction.DISMISS);
                return Unit.INSTANCE;
            case 9:
                function.invoke(ShareAction.DISCONNECT_RECEIVER);
                return Unit.INSTANCE;
            case 10:
                function.invoke(ShareAction.STOP_SHARE);
                return Unit.INSTANCE;
            case 11:
                function.invoke(bool);
                return Unit.INSTANCE;
            case 12:
                function.invoke(bool2);
                return Unit.INSTANCE;
            case 13:
                function.invoke(null);
                return Unit.INSTANCE;
            default:
                // Any variant above 13, or a negative one, lands here and passes false, as
                // variants 0, 5 and 11 do.
                function.invoke(bool);
                return Unit.INSTANCE;
        }
    }
}
