package app.ui2;

import E6.s_2;
import T6.a_2;
import T6.c_2;
import T6.e_2;
import U.d_2;
import U.o_2;
import android.view.Surface;
import app.capture2.CaptureViewModel;
import app.capture3.SignalState;
import app.pairing.ScreenShareReceiver;

public final class ShareOverlayContent implements e_2 {
    public final ScreenShareReceiver receiver;
    public final a_2 onSecondary;
    public final a_2 onClose;
    public final boolean enabled;
    public final String title;
    public final CaptureViewModel viewModel;
    public final ShareMode mode;
    public final SignalState signal;
    public final c_2 onSelect;
    public final c_2 onChange;
    public final a_2 onPrimary;
    public final a_2 onTertiary;
    public final Surface surface;

    /**
     * Argument order matches ScreenShareRoleScreen, which receives every stored field in this
     * sequence, so keep both orders aligned when adding parameters.
     */
    public ShareOverlayContent(CaptureViewModel viewModel, ShareMode mode, ScreenShareReceiver receiver,
                        Surface surface, boolean enabled, SignalState signal, String title,
                        c_2 onSelect, c_2 onChange, a_2 onPrimary,
                        a_2 onSecondary, a_2 onTertiary, a_2 onClose, int unused) {
        this.viewModel = viewModel;
        this.mode = mode;
        this.receiver = receiver;
        this.surface = surface;
        this.enabled = enabled;
        this.signal = signal;
        this.title = title;
        this.onSelect = onSelect;
        this.onChange = onChange;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onTertiary = onTertiary;
        this.onClose = onClose;
    }

    @Override
    public final Object e(Object composer, Object intVal) {
        o_2 c = (o_2) composer;
        ((Integer) intVal).intValue();
        // The second argument must be an Integer or the cast throws. d_2.c0 always gets this same
        // constant, whatever values were passed at construction.
        int p0 = d_2.c0(100663297);
        a_2 callback = this.onTertiary;
        a_2 callback2 = this.onClose;
        AdbSettingsScreens.ScreenShareRoleScreen(this.viewModel, this.mode, this.receiver, this.surface, this.enabled, this.signal, this.title, this.onSelect, this.onChange, this.onPrimary, this.onSecondary, callback, callback2, c, p0);
        return s_2.a;
    }
}
