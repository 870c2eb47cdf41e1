/*
 * Coroutine body that saves the current pairing code from PairingState into SharedPreferences
 * under "pairing_code". invoke makes a fresh copy through create and runs it at once. The body has
 * no suspension point, so it finishes in one step.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.SharedPreferences;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class PairingCodeSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PairingState state;
    public final SharedPreferences preferences;

    public PairingCodeSaver(SharedPreferences preferences, PairingState state, Continuation completion) {
        super(2, completion);
        this.preferences = preferences;
        this.state = state;
    }

    /**
     * Each start gets its own instance, sharing the same preferences and state.
     */
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PairingCodeSaver(this.preferences, this.state, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PairingCodeSaver) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure passed in is rethrown before anything is written.
        ResultKt.throwOnFailure($result);
        // The code is read when the body runs, not when the lambda was built. A non-String value
        // makes the cast throw.
        this.preferences.edit().putString("pairing_code", (String) this.state.pairingCode.getValue()).apply();
        return Unit.INSTANCE;
    }
}
