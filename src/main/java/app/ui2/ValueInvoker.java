package app.ui2;

public final class ValueInvoker implements T6.a_2 {
    public final T6.c_2 $onResult;
    public final Object slider;
    public final int sliderVal;

    public ValueInvoker(int i, T6.c_2 onResult, Object value) {
        this.sliderVal = i;
        this.$onResult = onResult;
        this.slider = value;
    }

    @Override
    public final Object invoke() {
        // Both branches pass the stored value to onResult, so sliderVal does not change the
        // behaviour.
        switch (this.sliderVal) {
            case 0:
                this.$onResult.invoke(this.slider);
                break;
            default:
                this.$onResult.invoke(this.slider);
                break;
        }
        return E6.s_2.a;
    }
}
