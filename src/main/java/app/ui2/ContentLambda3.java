/*
 * Composable wrapper that, when called with a Composer, renders FilterPanelKt.LutLibraryScreen
 * using the captured view model, three flags, click callback and level.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import app.capture2.CaptureViewModel;
import compose.RecomposeFlags;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContentLambda3 implements Function2 {
    public final CaptureViewModel state;
    public final boolean flagA;
    public final boolean flagB;
    public final Function0 onClick;
    public final boolean flagC;
    public final int mode;
    public final int level;

    public ContentLambda3(CaptureViewModel state, boolean flagA, boolean flagB, Function0 onClick, boolean flagC, int mode, int level) {
        this.state = state;
        this.flagA = flagA;
        this.flagB = flagB;
        this.onClick = onClick;
        this.flagC = flagC;
        this.mode = mode;
        this.level = level;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Composer composer = (Composer) arg1;
        ((Integer) arg2).getClass();
        // The change mask is the captured mode with its low bit forced on. For example, mode 4
        // becomes 5 before updateChangedFlags.
        int changed = RecomposeFlags.updateChangedFlags(mode | 1);
        boolean flagC = this.flagC;
        int level = this.level;
        FilterPanelKt.LutLibraryScreen(state, flagA, flagB, onClick, flagC, composer, changed, level);
        return Unit.INSTANCE;
    }
}
