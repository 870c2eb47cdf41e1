/*
 * Reads three text states, turns them into a ServerInfo through
 * LanEndpointValidator.validateLanEndpoint, and then either records an error or starts pairing. On
 * success, the ServerInfo is handed to PairingScreens.pairWithHost. That call also receives the
 * stored AtomicBoolean, keyboard controller, DirectorController, Integer, connecting state and
 * portError.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.director.DirectorController;
import app.director.ServerInfo;
import app.ui3.LanEndpointValidator;
import app.ui3.PairingScreens;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ValidateAction implements Function0 {
    public final MutableState connecting;
    public final MutableState deviceWirelessHost;
    public final C0.S0_2 error;
    public final AtomicBoolean lan;
    public final MutableState portError;
    public final DirectorController repository;
    public final Integer success;
    public final MutableState wifi;
    public final MutableState wirelessHost;

    public ValidateAction(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, AtomicBoolean atomicBoolean, C0.S0_2 keyboardController, DirectorController directorController, Integer num, MutableState mutableState5) {
        this.deviceWirelessHost = mutableState;
        this.wirelessHost = mutableState2;
        this.wifi = mutableState3;
        this.portError = mutableState4;
        this.lan = atomicBoolean;
        this.error = keyboardController;
        this.repository = directorController;
        this.success = num;
        this.connecting = mutableState5;
    }

    @Override
    public final Object invoke() {
        String strValue = (String) this.deviceWirelessHost.getValue();
        // A null result from b7.o_2.l on the wirelessHost text is replaced by 0 before validation.
        Integer numParseIntOrNull = b7.o_2.l((String) this.wirelessHost.getValue());
        // The deviceWirelessHost text goes through b7.h_2.T and toString, then becomes the second
        // argument. The wifi text is passed as it is.
        ServerInfo serverInfoValidateLanEndpoint = LanEndpointValidator.validateLanEndpoint(numParseIntOrNull != null ? numParseIntOrNull.intValue() : 0, b7.h_2.T(strValue).toString(), (String) this.wifi.getValue());
        if (serverInfoValidateLanEndpoint == null) {
            // A null ServerInfo means validation failed: portError receives a fixed resource id
            // and no pairing is attempted.
            this.portError.setValue(2131886845);
        } else {
            PairingScreens.pairWithHost(this.lan, this.error, this.repository, this.success, this.connecting, this.portError, serverInfoValidateLanEndpoint);
        }
        return Unit.INSTANCE;
    }
}
