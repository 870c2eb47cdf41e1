/*
 * Captures every argument of AdbSettingsScreens.PreviewContent except the Composer and the changed
 * value, so the call can be repeated later as a Function2. The constructor keeps 23 values in
 * fields. invoke receives the Composer, checks that the changed argument is an Integer and
 * forwards all 23 fields in declaration order. It passes changed flags computed from 1, whatever
 * the caller supplied.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Surface;
import app.entitlement2.CommercialAccess;
import app.pairing.CaptureStatus;
import app.pairing.NetworkDiagnostics;
import app.pairing.ReceiveState;
import app.pairing.ScreenShareReceiver;
import app.capture3.SignalState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 保持した状態・コールバック一式で画面を描画する Compose ラムダ。
 */
public final class PreviewLambda implements Function2 {
    public final TransferMode transferMode;
    public final ScreenShareReceiver receiver;
    public final ReceiveState receiveState;
    public final Surface surface;
    public final SharedPreferences prefs;
    public final NetworkDiagnostics diagnostics;
    public final CaptureStatus captureStatus;
    public final SettingsStore settings;
    public final boolean flag;
    public final int index;
    public final int count;
    public final CommercialAccess access;
    public final Context context;
    public final Function0 onAction;
    public final boolean flag2;
    public final SignalState signal;
    public final String label;
    public final Function1 onSelect;
    /**
     * onA, onB and onC are passed by position, so their order here must match the order of the
     * three Function0 parameters that follow onSelect in PreviewContent.
     */
    public final Function0 onA;
    public final Function0 onB;
    public final Function0 onC;
    public final RoleSwitcher roleSwitcher;
    public final Function0 onD;

    public PreviewLambda(TransferMode transferMode, ScreenShareReceiver receiver, ReceiveState receiveState, Surface surface, SharedPreferences prefs, NetworkDiagnostics diagnostics, CaptureStatus captureStatus, SettingsStore settings, boolean flag, int index, int count, CommercialAccess access, Context context, Function0 onAction, boolean flag2, SignalState signal, String label, Function1 onSelect, Function0 onA, Function0 onB, Function0 onC, RoleSwitcher roleSwitcher, Function0 onD, int changedBase) {
        this.transferMode = transferMode;
        this.receiver = receiver;
        this.receiveState = receiveState;
        this.surface = surface;
        this.prefs = prefs;
        this.diagnostics = diagnostics;
        this.captureStatus = captureStatus;
        this.settings = settings;
        this.flag = flag;
        this.index = index;
        this.count = count;
        this.access = access;
        this.context = context;
        this.onAction = onAction;
        this.flag2 = flag2;
        this.signal = signal;
        this.label = label;
        this.onSelect = onSelect;
        this.onA = onA;
        this.onB = onB;
        this.onC = onC;
        this.roleSwitcher = roleSwitcher;
        this.onD = onD;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // The changed argument below is cast to Integer, which throws ClassCastException for any
        // other type, and getClass throws NullPointerException on null. Its bits are otherwise
        // dropped.
        Composer composer = (Composer) o;
        ((Integer) o1).getClass();
        // Always 1 goes through updateChangedFlags, so PreviewContent receives the same flags on
        // every rerun.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        SharedPreferences prefs = this.prefs;
        SettingsStore settings = this.settings;
        Context context = this.context;
        RoleSwitcher roleSwitcher = this.roleSwitcher;
        Function0 onD = this.onD;
        // The arguments follow field declaration order. Each of the 23 fields appears exactly
        // once, followed by the Composer and the flags.
        AdbSettingsScreens.PreviewContent(transferMode, receiver, receiveState, surface, prefs, diagnostics, captureStatus, settings, flag, index, count, access, context, onAction, flag2, signal, label, onSelect, onA, onB, onC, roleSwitcher, onD, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
