/*
 * Adapts a no-argument action to a one-argument Kotlin function. invoke ignores the argument's
 * value, runs the wrapped action in every mode and returns Unit. The mode only decides which cast
 * is applied to the argument first.
 */
package app.capture3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionCallbackAdapter implements Function1 {
    public final int mode;
    public final Function0 action;

    public ActionCallbackAdapter(Function0 callback, int mode) {
        this.mode = mode;
        this.action = callback;
    }

    @Override
    public final Object invoke(Object p1) {
        // Modes 1, 4 and 5 unbox p1 as a Boolean, so a null or non-Boolean argument throws before
        // the action runs. Mode 0 casts to Throwable, where null passes.
        switch (this.mode) {
            case 0:
                Throwable throwable = (Throwable) p1;
                this.action.invoke();
                break;
            case 1:
                ((Boolean) p1).booleanValue();
                this.action.invoke();
                break;
            case 2:
                this.action.invoke();
                break;
            case 3:
                this.action.invoke();
                break;
            case 4:
                ((Boolean) p1).booleanValue();
                this.action.invoke();
                break;
            case 5:
                ((Boolean) p1).booleanValue();
                this.action.invoke();
                break;
            default:
                this.action.invoke();
                break;
        }
        return Unit.INSTANCE;
    }
}
