/*
 * Keeps the arguments of AdbSettingsScreens.shareEffects so the call can be rerun as a Function2.
 * invoke checks that the changed value is an Integer and ORs bit 0 into the stored changedBase. It
 * passes the result through updateChangedFlags and forwards the eight stored values together with
 * the Composer.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import android.content.Context;
import android.content.SharedPreferences;
import app.pairing.NetworkDiagnostics;
import app.pairing.CaptureStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 保持した引数で共有まわりの Compose 関数を呼び出すラムダ。
 */
public final class RecordingLambda implements Function2 {
    public final Context context;
    public final Context appContext;
    public final TransferMode transferMode;
    public final NetworkDiagnostics diagnostics;
    public final CaptureStatus captureStatus;
    public final SharedPreferences prefs;
    public final SettingsStore settings;
    /**
     * flags reaches shareEffects as an ordinary int argument, whereas changedBase only feeds the
     * changed flags. For example, changedBase 8 becomes 9 before updateChangedFlags.
     */
    public final int flags;
    public final int changedBase;

    public RecordingLambda(Context context, Context appContext, TransferMode transferMode, NetworkDiagnostics diagnostics, CaptureStatus captureStatus, SharedPreferences prefs, SettingsStore settings, int flags, int changedBase) {
        this.context = context;
        this.appContext = appContext;
        this.transferMode = transferMode;
        this.diagnostics = diagnostics;
        this.captureStatus = captureStatus;
        this.prefs = prefs;
        this.settings = settings;
        this.flags = flags;
        this.changedBase = changedBase;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // The changed argument below is cast to Integer, and intValue throws NullPointerException
        // on null. The value is not otherwise used.
        Composer composer = (Composer) o;
        ((Integer) o1).intValue();
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedBase | 1);
        AdbSettingsScreens.shareEffects(context, appContext, transferMode, diagnostics, captureStatus, prefs, settings, flags, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
