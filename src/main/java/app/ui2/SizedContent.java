/*
 * A composable body with two variants, each handing the stored size and target to a drawing
 * function with changed flags built from 1. Kind 0 casts target to ModifierCompanion for
 * SegmentedProgressBar.drawProgressBars, and any other kind casts it to Consumer2 for
 * HighlightUi.SliderRow.
 */
package app.ui2;

import app.result.Unit;
import app.ui3.SegmentedProgressBar;
import functions.Consumer2;
import kotlin.jvm.functions.Function2;
import modifier.ModifierCompanion;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

public final class SizedContent implements Function2 {
    // Selects which composable this instance calls.
    public final int kind;
    public final float size;
    public final Object target;

    /**
     * The third parameter is discarded; target's runtime type must match kind, or the cast in
     * invoke throws.
     */
    public SizedContent(float size, Object target, int unusedFlags, int kind) {
        this.kind = kind;
        this.size = size;
        this.target = target;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                float size = this.size;
                int changedFlags = Updater.updateChangedFlags(1);
                SegmentedProgressBar.drawProgressBars(size, (ModifierCompanion) this.target, composer, changedFlags);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                float size = this.size;
                int changedFlags = Updater.updateChangedFlags(1);
                HighlightUi.SliderRow(size, (Consumer2) this.target, composer, changedFlags);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
