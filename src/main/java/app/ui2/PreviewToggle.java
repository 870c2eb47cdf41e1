/*
 * A click action that writes the inverse of a captured boolean to a preview preference:
 * "preview.scanlines.v1" for variant 0 and "preview.lcdGrid.v1" for any other variant.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.SharedPreferences;

public final class PreviewToggle implements Function0 {
    public final int variant;
    public final SharedPreferences preferences;
    public final boolean enabled;

    public PreviewToggle(SharedPreferences sharedPreferences, boolean z, int i) {
        this.variant = i;
        this.preferences = sharedPreferences;
        this.enabled = z;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // enabled is fixed at construction, so every call writes the same value; if true
                // was captured, false is written each time.
                this.preferences.edit().putBoolean("preview.scanlines.v1", !this.enabled).apply();
                return Unit.INSTANCE;
            default:
                this.preferences.edit().putBoolean("preview.lcdGrid.v1", !this.enabled).apply();
                return Unit.INSTANCE;
        }
    }
}
