/*
 * Runs a deferred action chosen by variant. Variant 0 opens the URL of a DeprecatedAdvisory
 * through a Context. Every other variant turns a PairingRequest into a ConnectTarget and writes
 * its host and port into PrefsState. payload and target are untyped, so each branch casts them,
 * and a mismatched pair fails with ClassCastException.
 */
package app.firstrun;

import android.content.Context;

import java.security.SecureRandom;

import app.capture.ui2.UpdateDialogKt;

import pairing.ConnectTarget;
import app.pairing.DiscoveredDevice;
import app.pairing.PairingCodes;
import pairing.PairingRequest;
import app.pairing.SavedDeviceProfile;

import app.ui2.PrefsState;

import app.capture3.DeprecatedAdvisory;

public final class DeferredAction implements kotlin.jvm.functions.Function0 {
    /**
     * 0 selects the advisory URL path, and every other value selects the pairing path.
     */
    public final int variant;
    public final Object payload;
    public final Object target;

    public DeferredAction(int i, Object obj, Object obj2) {
        this.variant = i;
        this.payload = obj;
        this.target = obj2;
    }

    @Override
    public final Object invoke() {
        ConnectTarget connectTarget;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object target = this.target;
        Object payload = this.payload;
        switch (this.variant) {
            case 0:
                UpdateDialogKt.openUpdateUrl((Context) target, ((DeprecatedAdvisory) payload).url);
                return unit;
            default:
                PairingRequest pairingRequest = (PairingRequest) payload;
                DiscoveredDevice discoveredDevice = pairingRequest.device;
                // With no discovered device there is no target, so the preferences stay untouched.
                if (discoveredDevice == null) {
                    connectTarget = null;
                } else {
                    String str = discoveredDevice.host;
                    SavedDeviceProfile savedDeviceProfile = pairingRequest.profile;
                    connectTarget = null;
                    // A saved profile is considered only when one is present and the request does
                    // not ask to ignore saved profiles. The resulting target then carries the
                    // profile's stable device id.
                    if (savedDeviceProfile != null && !pairingRequest.ignoreSaved) {
                        SecureRandom random = PairingCodes.secureRandom;
                        if (PairingCodes.isValidCode("")) {
                            connectTarget = new ConnectTarget(str, discoveredDevice.port, savedDeviceProfile.stableDeviceId, false, true);
                        }
                    }
                    // Without a target built from a saved profile, fall back to one with only the
                    // device's host and port, no device id and different flags.
                    if (connectTarget == null) {
                        connectTarget = new ConnectTarget(str, discoveredDevice.port, null, true, false);
                    }
                }
                if (connectTarget != null) {
                    PrefsState prefsState = (PrefsState) target;
                    androidx.compose.runtime.MutableState autoStartState = prefsState.autoStart$delegate;
                    Boolean bool = Boolean.FALSE;
                    // Autostart is switched off first, then the host, the port and an empty label
                    // are written. The port is stored as its decimal string, so 5555 becomes
                    // "5555".
                    autoStartState.setValue(bool);
                    prefsState.setReceiveHost(connectTarget.host);
                    prefsState.setReceivePort(String.valueOf(connectTarget.port));
                    prefsState.setLabel("");
                }
                return unit;
        }
    }
}
