/*
 * A click action that records a look as recent through EnhancementScreensKt.recordRecentLook,
 * using the item, context, two MutableStates and SharedPreferences captured at construction. Both
 * switch branches make the identical call, so every variant behaves the same.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.content.SharedPreferences;
import app.lut2.ItemInfo;
import app.ui3.EnhancementScreensKt;

public final class InitAction implements Function0 {
    public final ItemInfo item;
    public final Context context;
    public final MutableState selectedState;
    public final SharedPreferences preferences;
    public final MutableState recentState;
    public final int variant;

    /**
     * The constructor takes the item first, but recordRecentLook takes context, selectedState,
     * preferences, recentState and then the item last, so mind the order when adding parameters.
     */
    public InitAction(ItemInfo itemInfo, Context context, MutableState mutableState, SharedPreferences sharedPreferences, MutableState mutableState2, int i) {
        this.variant = i;
        this.item = itemInfo;
        this.context = context;
        this.selectedState = mutableState;
        this.preferences = sharedPreferences;
        this.recentState = mutableState2;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        MutableState mutableState = this.recentState;
        switch (i) {
            case 0:
                Unit unit = Unit.INSTANCE;
                MutableState mutableState2 = this.selectedState;
                SharedPreferences sharedPreferences = this.preferences;
                ItemInfo itemInfo = this.item;
                Context context = this.context;
                // selectedState goes before the preferences and recentState after them. Swapping
                // the two MutableStates would still compile but would pass the wrong state.
                EnhancementScreensKt.recordRecentLook(context, mutableState2, sharedPreferences, mutableState, itemInfo);
                return unit;
            default:
                Unit unit2 = Unit.INSTANCE;
                MutableState mutableState3 = this.selectedState;
                SharedPreferences sharedPreferences2 = this.preferences;
                ItemInfo itemInfo2 = this.item;
                Context context2 = this.context;
                EnhancementScreensKt.recordRecentLook(context2, mutableState3, sharedPreferences2, mutableState, itemInfo2);
                return unit2;
        }
    }
}
