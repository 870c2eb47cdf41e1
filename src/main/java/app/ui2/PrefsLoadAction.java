/*
 * Toggles the favorite state of one item by passing its key, the preferences, two state holders
 * and the view model to FilterPanelKt.toggleFavorite. The kind is stored, but kind 0 and any other
 * value lead to the same call.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.SharedPreferences;
import app.capture2.CaptureViewModel;
import app.lut2.ItemInfo;

public final class PrefsLoadAction implements Function0 {
    public final int kind;
    public final SharedPreferences $preferences;
    public final MutableState $stateHolder;
    public final MutableState $valueState;
    public final CaptureViewModel $viewModel;
    public final ItemInfo $source;

    /**
     * The final int is the kind. The first MutableState becomes $stateHolder and the second
     * $valueState, the order toggleFavorite receives them in.
     */
    public PrefsLoadAction(ItemInfo itemInfo, SharedPreferences sharedPreferences, MutableState mutableState, CaptureViewModel captureViewModel, MutableState mutableState2, int i) {
        this.kind = i;
        this.$source = itemInfo;
        this.$preferences = sharedPreferences;
        this.$stateHolder = mutableState;
        this.$viewModel = captureViewModel;
        this.$valueState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The key is read from the ItemInfo when the action fires, not when it is built.
                String key = this.$source.key;
                FilterPanelKt.toggleFavorite(this.$preferences, this.$stateHolder, this.$viewModel, this.$valueState, key);
                return Unit.INSTANCE;
            default:
                String key2 = this.$source.key;
                FilterPanelKt.toggleFavorite(this.$preferences, this.$stateHolder, this.$viewModel, this.$valueState, key2);
                return Unit.INSTANCE;
        }
    }
}
