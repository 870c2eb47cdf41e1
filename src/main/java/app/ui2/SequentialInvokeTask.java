package app.ui2;

/**
 * Runs two actions in a row; every kind does the same thing.
 */
public final class SequentialInvokeTask implements T6.a_2 {

    public final int kind;
    public final T6.a_2 first;
    public final T6.a_2 second;

    public SequentialInvokeTask(T6.a_2 first, T6.a_2 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // first always runs before second; if first throws, second does not run.
                this.first.invoke();
                this.second.invoke();
                return E6.s_2.a;
            case 1:
                this.first.invoke();
                this.second.invoke();
                return E6.s_2.a;
            default:
                this.first.invoke();
                this.second.invoke();
                return E6.s_2.a;
        }
    }
}
