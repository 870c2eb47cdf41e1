package app.ui2;

import E6.s_2;
import T6.a_2;
import U.W_2;
import android.content.Context;
import android.content.SharedPreferences;
import app.lut2.ItemInfo;
import app.ui3.EnhancementScreensKt;

public final class InitAction implements a_2 {
    public final ItemInfo item;
    public final Context context;
    public final W_2 selectedState;
    public final SharedPreferences preferences;
    public final W_2 recentState;
    public final int variant;

    /**
     * The last argument only selects the variant, and both variants make the same call.
     */
    public InitAction(ItemInfo itemInfo, Context context, W_2 mutableState, SharedPreferences sharedPreferences, W_2 mutableState2, int i) {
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
        W_2 mutableState = this.recentState;
        switch (i) {
            case 0:
                s_2 unit = s_2.a;
                W_2 mutableState2 = this.selectedState;
                SharedPreferences sharedPreferences = this.preferences;
                ItemInfo itemInfo = this.item;
                Context context = this.context;
                // recordRecentLook takes its arguments in a different order from this constructor:
                // context, selected state, preferences, recent state, then the item. Swapping the
                // two states would put each value in the other's slot.
                EnhancementScreensKt.recordRecentLook(context, mutableState2, sharedPreferences, mutableState, itemInfo);
                return unit;
            default:
                s_2 unit2 = s_2.a;
                W_2 mutableState3 = this.selectedState;
                SharedPreferences sharedPreferences2 = this.preferences;
                ItemInfo itemInfo2 = this.item;
                Context context2 = this.context;
                EnhancementScreensKt.recordRecentLook(context2, mutableState3, sharedPreferences2, mutableState, itemInfo2);
                return unit2;
        }
    }
}
