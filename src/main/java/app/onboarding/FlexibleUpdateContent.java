/*
 * Content lambda with two forms chosen by variant: 0 shows the control built by s0_2.a, wired to
 * CaptureViewModel.completeFlexibleUpdate with IconStyle1, and any other value shows the one from
 * s0_2.m, wired to dismissFlexibleUpdatePrompt with IconStyle2.
 */
package app.onboarding;

import app.capture2.CaptureViewModel;
import app.capture.support.ViewModelActionRef;

import S.s0_2;

public final class FlexibleUpdateContent implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final CaptureViewModel viewModel;

    public FlexibleUpdateContent(CaptureViewModel viewModel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                U.o_2 composer = (U.o_2) composerArg;
                // Drawing is replaced by composer.S() only when changedArg masked with 11 equals
                // exactly 2 and E() returns true; 2 or 6 can take that path, while 0 or 3 always
                // draw.
                if ((((Number) changedArg).intValue() & 11) == 2 && composer.E()) {
                    composer.S();
                } else {
                    s0_2.a(new ViewModelActionRef(0, viewModel, CaptureViewModel.class, "completeFlexibleUpdate", "completeFlexibleUpdate()V", 0, 2), null, false, null, null, null, null, null, null, IconStyles.IconStyle1, composer, 805306368, 510);
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                U.o_2 composer = (U.o_2) composerArg;
                if ((((Number) changedArg).intValue() & 11) == 2 && composer.E()) {
                    composer.S();
                } else {
                    // Variant 1, or any other non-zero value, lands here; "()V" is the JVM
                    // descriptor of a method with no parameters that returns void.
                    s0_2.m(new ViewModelActionRef(0, viewModel, CaptureViewModel.class, "dismissFlexibleUpdatePrompt", "dismissFlexibleUpdatePrompt()V", 0, 3), null, false, null, null, null, null, null, null, IconStyles.IconStyle2, composer, 805306368, 510);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
