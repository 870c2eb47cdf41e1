package app.ui2;

public final class AspectRatioSelector implements T6.a_2 {
    public final U.W_2 state;
    public final int variant;
    public final T6.c_2 callback;

    public AspectRatioSelector(int i, T6.c_2 consumer2, U.W_2 mutableState) {
        this.variant = i;
        this.callback = consumer2;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        E6.s_2 unit = E6.s_2.a;
        T6.c_2 consumer2 = this.callback;
        U.W_2 mutableState = this.state;
        // Variants 0 and 1 store FALSE before sending the ratio text. The default sends the
        // negated Boolean without storing it, so the callback receives either type.
        switch (this.variant) {
            case 0:
                int i = AppResources.value;
                mutableState.setValue(Boolean.FALSE);
                consumer2.invoke("16:9");
                return unit;
            case 1:
                int i2 = AppResources.value;
                mutableState.setValue(Boolean.FALSE);
                consumer2.invoke("9:16");
                return unit;
            default:
                consumer2.invoke(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
        }
    }
}
