/*
 * Coroutine body that applies a chosen EncoderQuality to a SettingsStore and saves it in
 * SharedPreferences. invoke makes a fresh instance with the same three values through create and
 * runs its body at once. The body has no suspension point.
 */
package app.ui2;


import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import androidx.compose.runtime.MutableState;
import android.content.SharedPreferences;
import app.pairing.EncoderQuality;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class QualityPreferenceSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SharedPreferences preferences;
    public final EncoderQuality quality;
    public final SettingsStore store;

    /**
     * Takes quality first, unlike the field order; create passes the values back in this same
     * order.
     */
    public QualityPreferenceSaver(EncoderQuality qualityLevel, SettingsStore store,
                                    SharedPreferences prefs, Continuation continuation) {
        super(2, continuation);
        this.quality = qualityLevel;
        this.store = store;
        this.preferences = prefs;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new QualityPreferenceSaver(this.quality, this.store, this.preferences, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((QualityPreferenceSaver) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure passed in is rethrown before the store is read.
        ResultKt.throwOnFailure(obj);
        SettingsStore settingsStore = this.store;
        // Enum constants compare by identity, so choosing the level the store already holds, such
        // as picking the current quality twice, writes nothing.
        EncoderQuality qualityLevel = this.quality;
        // Writes only on a change, setting state first. The enum's name() is stored under
        // "quality", so renaming a EncoderQuality constant changes the saved text. apply() writes in
        // the background.
        if (qualityLevel != settingsStore.getQuality()) {
            settingsStore.setQuality(qualityLevel);
            this.preferences.edit().putString("quality", qualityLevel.name()).apply();
        }
        return Unit.INSTANCE;
    }
}
