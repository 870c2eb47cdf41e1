/*
 * Combines two no-argument callbacks into one that runs first and then second, returning Unit.
 * Every kind value takes this same path.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SequentialInvokeTask implements Function0 {

    public final int kind;
    public final Function0 first;
    public final Function0 second;

    /**
     * Both callbacks are stored as given, and neither runs until invoke is called.
     */
    public SequentialInvokeTask(Function0 first, Function0 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // If first throws, the exception leaves invoke and second is not run.
        switch (this.kind) {
            case 0:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            case 1:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            default:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
        }
    }
}
