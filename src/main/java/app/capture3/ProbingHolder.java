package app.capture3;

public final class ProbingHolder {
    public static final g7.K_2 probingFlag = g7.y_2.b(Boolean.FALSE);
    /**
     * Declared after probingFlag so that static initialization sees it non-null.
     */
    public static final g7.u probingState = new g7.u(ProbingHolder.probingFlag);

    public static g7.u getProbingState() {
        return probingState;
    }
}
