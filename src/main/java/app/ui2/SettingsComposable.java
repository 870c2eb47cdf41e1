/*
 * Holds every argument of AdbSettingsScreens.WirelessDebuggingScreen and renders that screen when
 * invoked with a Composer, acting as a deferred composable call. Two flag ints, isBusy and
 * previewLoading, are kept to match the two flag parameters the screen takes. Each goes through
 * updateChangedFlags before the call.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.content.SharedPreferences;
import app.capture3.SignalState;
import app.entitlement2.CommercialAccess;
import app.pairing.CaptureStatus;

public final class SettingsComposable implements Function2 {
    public final CaptureStatus enabled;
    public final int errorRes;
    public final boolean finish;
    public final SettingsStore intent;
    public final int isBusy;
    public final boolean isLoading;
    public final Function0 onDisconnect;
    public final Function0 onPairedWithHost;
    public final Function0 onPlay;
    public final Function0 onRetry;
    public final Function1 onValueChange;
    public final int previewLoading;
    public final SharedPreferences result;
    public final CommercialAccess shared;
    public final SignalState state;
    public final Context trminateOnSuccess;
    public final int url;
    public final String value;

    /**
     * Arguments map to fields in order under different names. For example, i3 is isBusy, i4 is
     * previewLoading, and the four Function0 callbacks become onPairedWithHost, onDisconnect,
     * onPlay and onRetry.
     */
    public SettingsComposable(CaptureStatus captureStatus, SharedPreferences sharedPreferences, SettingsStore settingsStore, boolean z, int i, int i2, CommercialAccess commercialAccess, Context context, Function0 callback, boolean z2, SignalState signalState, String str, Function1 consumer, Function0 callback2, Function0 callback3, Function0 callback4, int i3, int i4) {
        this.enabled = captureStatus;
        this.result = sharedPreferences;
        this.intent = settingsStore;
        this.finish = z;
        this.errorRes = i;
        this.url = i2;
        this.shared = commercialAccess;
        this.trminateOnSuccess = context;
        this.onPairedWithHost = callback;
        this.isLoading = z2;
        this.state = signalState;
        this.value = str;
        this.onValueChange = consumer;
        this.onDisconnect = callback2;
        this.onPlay = callback3;
        this.onRetry = callback4;
        this.isBusy = i3;
        this.previewLoading = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Only the first flag word gets bit 0 set before conversion, and the second is converted
        // as stored. For example, isBusy 8 becomes 9, while previewLoading 8 stays 8.
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.isBusy | 1);
        int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.previewLoading);
        // Arguments are positional, so the field order must follow the screen's parameter order.
        // Swapping two fields of the same type, such as finish and isLoading, would still compile
        // but would change behaviour.
        AdbSettingsScreens.WirelessDebuggingScreen(this.enabled, this.result, this.intent, this.finish, this.errorRes, this.url, this.shared, this.trminateOnSuccess, this.onPairedWithHost, this.isLoading, this.state, this.value, this.onValueChange, this.onDisconnect, this.onPlay, this.onRetry, composer, iUpdateChangedFlags, iUpdateChangedFlags2);
        return Unit.INSTANCE;
    }
}
