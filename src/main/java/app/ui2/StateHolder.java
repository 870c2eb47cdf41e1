package app.ui2;

public final class StateHolder {
    /**
     * Holds one observable flag that starts false.
     */
    public final U.d0_2 state = U.d_2.P(Boolean.FALSE, U.P.u);
}
