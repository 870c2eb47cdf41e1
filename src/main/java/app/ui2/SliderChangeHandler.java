package app.ui2;

public final class SliderChangeHandler implements T6.c_2 {
    public final U.Z_2 slider;
    public final int stopOnSuccess;

    public SliderChangeHandler(U.Z_2 floatState, int i) {
        this.stopOnSuccess = i;
        this.slider = floatState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null Float, or this line throws.
        float floatValue = ((Float) obj).floatValue();
        // All three cases write the new value to the same float state, so stopOnSuccess does not
        // change the outcome.
        switch (this.stopOnSuccess) {
            case 0:
                this.slider.l(floatValue);
                break;
            case 1:
                this.slider.l(floatValue);
                break;
            default:
                this.slider.l(floatValue);
                break;
        }
        return E6.s_2.a;
    }
}
