/*
 * Wraps a Function1 and a HighlightMoment into a zero-argument callback. Invoking it calls the
 * action once with the stored moment and returns Unit.
 */
package app.ui2;

import highlight.HighlightMoment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionInvoker2 implements Function0 {
    public final int index;
    public final Function1 action;
    public final HighlightMoment argument;

    public ActionInvoker2(Function1 action, HighlightMoment argument, int index) {
        this.index = index;
        this.action = action;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // The four numbered branches and the default all make the same call,
        // action.invoke(argument), so the index never changes behavior. The action's own return
        // value is discarded and Unit is returned instead.
        switch (index) {
            case 0:
                action.invoke(argument);
                return Unit.INSTANCE;
            case 1:
                action.invoke(argument);
                return Unit.INSTANCE;
            case 2:
                action.invoke(argument);
                return Unit.INSTANCE;
            case 3:
                action.invoke(argument);
                return Unit.INSTANCE;
            default:
                action.invoke(argument);
                return Unit.INSTANCE;
        }
    }
}
