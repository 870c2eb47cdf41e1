/*
 * Captures the full argument list of the status overlay composable and replays it on invoke with
 * the composer the caller supplies. That list is the view model, eight no-argument actions, a
 * label, the mirror flag, a modifier and four more flags. variant selects a branch, but both
 * branches make the same showStatusOverlay call with the same arguments and the same fixed changed
 * value, so the output does not depend on variant. Arguments are forwarded in constructor order,
 * so a new parameter belongs at the matching position in the constructor and in both calls.
 */
package app.firstrun;

import app.capture2.CaptureViewModel;

public final class ScreenRenderer implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final CaptureViewModel $viewModel;
    public final kotlin.jvm.functions.Function0 $firstAction;
    public final kotlin.jvm.functions.Function0 $secondAction;
    public final kotlin.jvm.functions.Function0 $thirdAction;
    public final kotlin.jvm.functions.Function0 $fourthAction;
    public final kotlin.jvm.functions.Function0 $fifthAction;
    public final kotlin.jvm.functions.Function0 $sixthAction;
    public final kotlin.jvm.functions.Function0 $seventhAction;
    public final String $label;
    public final kotlin.jvm.functions.Function0 $eighthAction;
    public final boolean $showMirror;
    public final androidx.compose.ui.Modifier $modifier;
    /**
     * The four numbered flags are forwarded after the modifier in the order they were received.
     */
    public final boolean $secondFlag;
    public final boolean $thirdFlag;
    public final boolean $fourthFlag;
    public final boolean $fifthFlag;

    /**
     * The changed argument is not stored. Each branch derives its own value from the constant
     * 1572865 instead.
     */
    public ScreenRenderer(CaptureViewModel captureViewModel, kotlin.jvm.functions.Function0 firstAction, kotlin.jvm.functions.Function0 secondAction, kotlin.jvm.functions.Function0 thirdAction, kotlin.jvm.functions.Function0 fourthAction, kotlin.jvm.functions.Function0 fifthAction, kotlin.jvm.functions.Function0 sixthAction, kotlin.jvm.functions.Function0 seventhAction, String label,
            kotlin.jvm.functions.Function0 eighthAction, boolean showMirror, androidx.compose.ui.Modifier modifier, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag, int changed, int variant) {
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
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        U.o_2 composer = (U.o_2) obj;
        switch (variant) {
            case 0: {
                ((Integer) obj2).intValue();
                int changed = U.d_2.c0(1572865);
                CaptureScreenKt.showStatusOverlay(this.$viewModel, this.$firstAction, this.$secondAction, this.$thirdAction, this.$fourthAction, this.$fifthAction, this.$sixthAction, this.$seventhAction, this.$label, this.$eighthAction, this.$showMirror, this.$modifier, this.$secondFlag, this.$thirdFlag, this.$fourthFlag, this.$fifthFlag, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                ((Integer) obj2).intValue();
                int changed = U.d_2.c0(1572865);
                CaptureScreenKt.showStatusOverlay(this.$viewModel, this.$firstAction, this.$secondAction, this.$thirdAction, this.$fourthAction, this.$fifthAction, this.$sixthAction, this.$seventhAction, this.$label, this.$eighthAction, this.$showMirror, this.$modifier, this.$secondFlag, this.$thirdFlag, this.$fourthFlag, this.$fifthFlag, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
