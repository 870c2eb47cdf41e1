package app.ui2;

import app.appearance.PreviewStyle;
import app.capture2.CaptureViewModel;
import app.ui3.DialogContent;
import app.ui3.InstallFormScreens;

/**
 * Renders one of two screens chosen by kind: 0 for StatusCard, any other kind for ThemeDialog.
 */
public final class SheetActionTask implements T6.e_2 {

    public final int kind;
    public final Object first;
    public final Object second;
    public final T6.c_2 third;
    public final T6.a_2 fourth;
    public final T6.a_2 fifth;
    public final boolean flag;
    /**
     * Holds a callback for kind 0 and a modifier for kind 1; e casts it to match the kind.
     */
    public final Object sixth;

    /**
     * The flags argument is not stored.
     */
    public SheetActionTask(CaptureViewModel viewModel, PreviewStyle previewStyle, T6.c_2 third, T6.a_2 fourth, T6.a_2 fifth, boolean flag, g0.l modifier, int flags) {
        this.kind = 1;
        this.first = viewModel;
        this.second = previewStyle;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.flag = flag;
        this.sixth = modifier;
    }

    public SheetActionTask(String title, T6.c_2 third, boolean flag, String detail, T6.a_2 fourth, T6.a_2 fifth, T6.a_2 sixth, int flags) {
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
    public final Object e(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                U.o_2 composer = (U.o_2) composerArg;
                ((Integer) changedArg).getClass();
                // The value passed on comes from a constant, not from changedArg, which is only
                // checked to be a non-null Integer.
                int changed = U.d_2.c0(1572913);
                InstallFormScreens.StatusCard((String) this.first, this.third, this.flag, (String) this.second, this.fourth, this.fifth, (T6.a_2) this.sixth, composer, changed);
                return E6.s_2.a;
            }
            default: {
                U.o_2 composer = (U.o_2) composerArg;
                ((Integer) changedArg).getClass();
                int changed = U.d_2.c0(1);
                DialogContent.ThemeDialog((CaptureViewModel) this.first, (PreviewStyle) this.second, this.third, this.fourth, this.fifth, this.flag, (g0.l) this.sixth, composer, changed);
                return E6.s_2.a;
            }
        }
    }
}
