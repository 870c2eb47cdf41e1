/*
 * Writes a Boolean received through invoke into the holder's defaultOpenState and returns Unit.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StateSetterLambda2 implements Function1 {
    public final int index;
    public final ActiveToggleHolder state;

    public StateSetterLambda2(ActiveToggleHolder holder, int index) {
        this.index = index;
        this.state = holder;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        // The argument is cast to Boolean, so any other type throws ClassCastException before the
        // write.
        Boolean isActive = (Boolean) obj;
        // Both branches write the same field, so index 0 and every other index behave alike.
        switch (i) {
            case 0:
                this.state.defaultOpenState.setValue(isActive);
                break;
            default:
                this.state.defaultOpenState.setValue(isActive);
                break;
        }
        return Unit.INSTANCE;
    }
}
