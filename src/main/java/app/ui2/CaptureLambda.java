/*
 * Wraps one of two composable calls as a Function2 that can be rerun later with a Composer and a
 * changed value. Each constructor fixes kind and stores its arguments in shared Object fields: the
 * SettingsStore constructor sets kind 0 and the TransferMode constructor sets kind 1. invoke casts
 * those fields back to the types that constructor took. It then forwards them to
 * AdbSettingsScreens.showPairingPrompt for kind 0 or to AdbSettingsScreens.shareOption otherwise.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * 種類 (kind) ごとに異なる Compose 関数を呼び出すラムダ。
 */
public final class CaptureLambda implements Function2 {

    // 状態として保持するデータ一覧
    public final int kind;
    /**
     * Holds a SettingsStore for kind 0 and a TransferMode for kind 1. second holds a Context or a
     * TransferMode in the same way, and invoke casts both according to kind.
     */
    public final Object first;
    public final Object second;
    public final int index;
    public final int count;
    /**
     * Holds a SharedPreferences for kind 0 and a Modifier for kind 1. invoke casts it according to
     * kind.
     */
    public final Object modifier;
    public final Function0 callback;
    public final int changedBase;

    public CaptureLambda(SettingsStore first, Context second, SharedPreferences modifier, int index, int count, Function0 callback, int changedBase) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.modifier = modifier;
        this.index = index;
        this.count = count;
        this.callback = callback;
        this.changedBase = changedBase;
        }

    public CaptureLambda(TransferMode first, TransferMode second, int index, int count, Modifier modifier, Function0 callback, int changedBase) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.index = index;
        this.count = count;
        this.modifier = modifier;
        this.callback = callback;
        this.changedBase = changedBase;
        }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) o;
                ((Integer) o1).getClass();
                // Bit 0 is ORed into changedBase before updateChangedFlags, so changedBase 6
                // becomes 7 and changedBase 7 stays 7. The caller's own changed value in o1 is
                // only cast to Integer and never read.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedBase | 1);
                AdbSettingsScreens.showPairingPrompt((SettingsStore) first, (Context) second, (SharedPreferences) modifier, index, count, callback, composer, changedFlags);
                return Unit.INSTANCE;
            }
            // Only the two constructors set kind, so this branch is reached only with kind 1, the
            // value the TransferMode constructor stores.
            default: {
                Composer composer = (Composer) o;
                ((Integer) o1).getClass();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedBase | 1);
                AdbSettingsScreens.shareOption((TransferMode) first, (TransferMode) second, index, count, (Modifier) modifier, callback, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
