package app.ui2;

import E6.s_2;
import L6.i_2;
import T6.e_2;
import android.content.SharedPreferences;
import d7.x_2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class PairingCodeSaver extends i_2 implements e_2 {
    public final PairingState state;
    public final SharedPreferences preferences;

    public PairingCodeSaver(SharedPreferences preferences, PairingState state, Continuation completion) {
        super(2, completion);
        this.preferences = preferences;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PairingCodeSaver(this.preferences, this.state, completion);
    }

    @Override
    public final Object e(Object p1, Object p2) {
        return ((PairingCodeSaver) create((x_2) p1, (Continuation) p2)).invokeSuspend(s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // pairingCode is read when the coroutine runs, not when it is created. A non-String value
        // throws ClassCastException, null removes the key, and apply() writes in the background.
        this.preferences.edit().putString("pairing_code", (String) this.state.pairingCode.getValue()).apply();
        return s_2.a;
    }
}
