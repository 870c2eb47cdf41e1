/*
 * Captures thirteen values and replays them as one AdbSettingsScreens.ScreenShareRoleScreen call
 * each time it is invoked with a Composer, returning Unit. The trailing int given to the
 * constructor is not stored, so the flags passed on come only from invoke.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import android.view.Surface;
import app.capture2.CaptureViewModel;
import app.capture3.SignalState;
import app.pairing.ScreenShareReceiver;

public final class ShareOverlayContent implements Function2 {
    public final ScreenShareReceiver receiver;
    public final Function0 onSecondary;
    public final Function0 onClose;
    public final boolean enabled;
    public final String title;
    public final CaptureViewModel viewModel;
    public final ShareMode mode;
    public final SignalState signal;
    public final Function1 onSelect;
    public final Function1 onChange;
    public final Function0 onPrimary;
    public final Function0 onTertiary;
    /**
     * Passed on as the same reference; nothing in this class reads or releases it.
     */
    public final Surface surface;

    /**
     * Parameters come in the order ScreenShareRoleScreen takes them, so two same-typed callbacks
     * swapped here still compile but trade roles.
     */
    public ShareOverlayContent(CaptureViewModel viewModel, ShareMode mode, ScreenShareReceiver receiver,
                        Surface surface, boolean enabled, SignalState signal, String title,
                        Function1 onSelect, Function1 onChange, Function0 onPrimary,
                        Function0 onSecondary, Function0 onTertiary, Function0 onClose, int unused) {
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
    public final Object invoke(Object composer, Object intVal) {
        Composer c = (Composer) composer;
        ((Integer) intVal).intValue();
        // The second argument must be an Integer or the cast throws. updateChangedFlags always gets this same
        // constant, whatever values were passed at construction.
        int p0 = RecomposeScopeImplKt.updateChangedFlags(100663297);
        Function0 callback = this.onTertiary;
        Function0 callback2 = this.onClose;
        // The composer and the flags follow the thirteen stored values as the last two arguments.
        AdbSettingsScreens.ScreenShareRoleScreen(this.viewModel, this.mode, this.receiver, this.surface, this.enabled, this.signal, this.title, this.onSelect, this.onChange, this.onPrimary, this.onSecondary, callback, callback2, c, p0);
        return Unit.INSTANCE;
    }
}
