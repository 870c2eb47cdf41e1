/*
 * Captures the arguments of one of two composable calls and, when invoked with a Composer, repeats
 * it. Kind 0 shows InstallFormScreensKt.StatusCard and kind 1 shows DialogContent.ThemeDialog. The
 * constructor chosen fixes kind, and the shared fields hold different types per kind. For example,
 * sixth is a Function0 for the status card and a Modifier for the dialog.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.appearance.AppearanceMode;
import app.capture2.CaptureViewModel;
import app.ui3.DialogContent;
import app.ui3.InstallFormScreensKt;

public final class SheetActionTask implements Function2 {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Function1 third;
    public final Function0 fourth;
    public final Function0 fifth;
    public final boolean flag;
    public final Object sixth;

    /**
     * Sets kind 1. The view model, appearance mode and Modifier go into first, second and sixth
     * for ThemeDialog.
     */
    public SheetActionTask(CaptureViewModel viewModel, AppearanceMode previewStyle, Function1 third, Function0 fourth, Function0 fifth, boolean flag, androidx.compose.ui.Modifier modifier, int flags) {
        this.kind = 1;
        this.first = viewModel;
        this.second = previewStyle;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.flag = flag;
        this.sixth = modifier;
    }

    /**
     * Sets kind 0. Title and detail go into first and second, and the last Function0 is kept in
     * sixth for StatusCard.
     */
    public SheetActionTask(String title, Function1 third, boolean flag, String detail, Function0 fourth, Function0 fifth, Function0 sixth, int flags) {
        this.kind = 0;
        this.first = title;
        this.third = third;
        this.flag = flag;
        this.second = detail;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // The changed value is a fixed constant per kind, 1572913 here and 1 for the
                // dialog, whatever changedArg holds. changedArg is only checked to be a non-null
                // Integer.
                int changed = RecomposeScopeImplKt.updateChangedFlags(1572913);
                InstallFormScreensKt.StatusCard((String) this.first, this.third, this.flag, (String) this.second, this.fourth, this.fifth, (Function0) this.sixth, composer, changed);
                return Unit.INSTANCE;
            }
            // Every instance built by the first constructor comes here, since only the second
            // constructor sets kind 0.
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                DialogContent.ThemeDialog((CaptureViewModel) this.first, (AppearanceMode) this.second, this.third, this.fourth, this.fifth, this.flag, (androidx.compose.ui.Modifier) this.sixth, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
