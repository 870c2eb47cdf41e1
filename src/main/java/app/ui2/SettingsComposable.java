package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import app.capture3.SignalState;
import app.entitlement2.CommercialAccess;
import app.pairing.CaptureStatus;

/**
 * Recomposes the wireless debugging screen from eighteen captured values. Fields are passed on in
 * constructor order, whatever their names say.
 */
public final class SettingsComposable implements T6.e_2 {
    public final CaptureStatus enabled;
    public final int errorRes;
    public final boolean finish;
    public final SettingsStore intent;
    public final int isBusy;
    public final boolean isLoading;
    public final T6.a_2 onDisconnect;
    public final T6.a_2 onPairedWithHost;
    public final T6.a_2 onPlay;
    public final T6.a_2 onRetry;
    public final T6.c_2 onValueChange;
    public final int previewLoading;
    public final SharedPreferences result;
    public final CommercialAccess shared;
    public final SignalState state;
    public final Context trminateOnSuccess;
    public final int url;
    public final String value;

    /**
     * The argument order must match WirelessDebuggingScreen's parameter order, since each field is
     * passed straight through in that order.
     */
    public SettingsComposable(CaptureStatus captureStatus, SharedPreferences sharedPreferences, SettingsStore settingsStore, boolean z, int i, int i2, CommercialAccess commercialAccess, Context context, T6.a_2 callback, boolean z2, SignalState signalState, String str, T6.c_2 consumer, T6.a_2 callback2, T6.a_2 callback3, T6.a_2 callback4, int i3, int i4) {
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
    public final Object e(Object obj, Object obj2) {
        U.o_2 composer = (U.o_2) obj;
        ((Number) obj2).intValue();
        // The first flag word gets its lowest bit set and the second is passed as is. For example,
        // isBusy 6 becomes 7 while previewLoading stays as given.
        int iUpdateChangedFlags = U.d_2.c0(this.isBusy | 1);
        int iUpdateChangedFlags2 = U.d_2.c0(this.previewLoading);
        AdbSettingsScreens.WirelessDebuggingScreen(this.enabled, this.result, this.intent, this.finish, this.errorRes, this.url, this.shared, this.trminateOnSuccess, this.onPairedWithHost, this.isLoading, this.state, this.value, this.onValueChange, this.onDisconnect, this.onPlay, this.onRetry, composer, iUpdateChangedFlags, iUpdateChangedFlags2);
        return E6.s_2.a;
    }
}
