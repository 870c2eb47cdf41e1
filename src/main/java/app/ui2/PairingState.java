/*
 * Builds the Compose state for pairing from SharedPreferences: a pairing code, a locked flag and a
 * busy flag. A stored code that PairingCodes rejects, including the empty default, is replaced by
 * a freshly generated one, and the busy flag starts false.
 */
package app.ui2;


import android.content.SharedPreferences;

import app.pairing.PairingCodes;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import java.security.SecureRandom;

public final class PairingState {
    public final MutableState pairingCode;
    public final MutableState pairingLocked;
    public final MutableState pairingBusy;

    public PairingState(SharedPreferences prefs) {
        String code = prefs.getString("pairing_code", "");
        if (code == null) code = "";
        SecureRandom random = PairingCodes.random;
        // Discard a stored code that is not valid and generate a fresh one
        if (!PairingCodes.isValid(code)) code = null;
        String code2 = code;
        if (code2 == null) {
            code2 = PairingCodes.generate();
        }
        this.pairingCode = SnapshotStateKt.mutableStateOf(code2, SnapshotStateKt.structuralEqualityPolicy());
        // The locked flag defaults to false when the preference is absent; the constructor does
        // not write a generated code back to prefs.
        this.pairingLocked = SnapshotStateKt.mutableStateOf(prefs.getBoolean("pairing_code_locked", false), SnapshotStateKt.structuralEqualityPolicy());
        this.pairingBusy = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    }

    /**
     * Reads the current value of the locked state, so a Compose reader of this call observes later
     * changes to it.
     */
    public final boolean isPairingLocked() {
        return ((Boolean) this.pairingLocked.getValue()).booleanValue();
    }
}
