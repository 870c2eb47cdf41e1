package app.firstrun;

import capture.CaptureViewModel;

/**
 * Recomposition body that holds every argument of showStatusOverlay. Both variants make the same
 * call with the same fixed flag value, so variant does not change what is drawn.
 */
public final class ScreenRenderer implements T6.e_2 {
    public final int variant;
    public final CaptureViewModel $viewModel;
    public final T6.a_2 $firstAction;
    public final T6.a_2 $secondAction;
    public final T6.a_2 $thirdAction;
    public final T6.a_2 $fourthAction;
    public final T6.a_2 $fifthAction;
    public final T6.a_2 $sixthAction;
    public final T6.a_2 $seventhAction;
    public final String $label;
    public final T6.a_2 $eighthAction;
    public final boolean $showMirror;
    public final g0.o_2 $modifier;
    public final boolean $secondFlag;
    public final boolean $thirdFlag;
    public final boolean $fourthFlag;
    public final boolean $fifthFlag;

    /**
     * Constructor order differs from field order: variant comes last, and changed is taken but not
     * kept.
     */
    public ScreenRenderer(CaptureViewModel captureViewModel, T6.a_2 firstAction, T6.a_2 secondAction, T6.a_2 thirdAction, T6.a_2 fourthAction, T6.a_2 fifthAction, T6.a_2 sixthAction, T6.a_2 seventhAction, String label,
            T6.a_2 eighthAction, boolean showMirror, g0.o_2 modifier, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag, int changed, int variant) {
        this.variant = variant;
        this.$viewModel = captureViewModel;
        this.$firstAction = firstAction;
        this.$secondAction = secondAction;
        this.$thirdAction = thirdAction;
        this.$fourthAction = fourthAction;
        this.$fifthAction = fifthAction;
        this.$sixthAction = sixthAction;
        this.$seventhAction = seventhAction;
        this.$label = label;
        this.$eighthAction = eighthAction;
        this.$showMirror = showMirror;
        this.$modifier = modifier;
        this.$secondFlag = secondFlag;
        this.$thirdFlag = thirdFlag;
        this.$fourthFlag = fourthFlag;
        this.$fifthFlag = fifthFlag;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int variant = this.variant;
        U.o_2 composer = (U.o_2) obj;
        switch (variant) {
            case 0: {
                ((Integer) obj2).intValue();
                int changed = U.d_2.c0(1572865);
                // Arguments follow the order showStatusOverlay declares, with label between the
                // seventh and eighth action. Swapping two action arguments still compiles but
                // wires the wrong handlers.
                CaptureScreenKt.showStatusOverlay(this.$viewModel, this.$firstAction, this.$secondAction, this.$thirdAction, this.$fourthAction, this.$fifthAction, this.$sixthAction, this.$seventhAction, this.$label, this.$eighthAction, this.$showMirror, this.$modifier, this.$secondFlag, this.$thirdFlag, this.$fourthFlag, this.$fifthFlag, composer, changed);
                return E6.s_2.a;
            }
            default: {
                ((Integer) obj2).intValue();
                int changed = U.d_2.c0(1572865);
                CaptureScreenKt.showStatusOverlay(this.$viewModel, this.$firstAction, this.$secondAction, this.$thirdAction, this.$fourthAction, this.$fifthAction, this.$sixthAction, this.$seventhAction, this.$label, this.$eighthAction, this.$showMirror, this.$modifier, this.$secondFlag, this.$thirdFlag, this.$fourthFlag, this.$fifthFlag, composer, changed);
                return E6.s_2.a;
            }
        }
    }
}
