/*
 * Replays one of two screens with a captured CaptureViewModel, Function0, Modifier and boolean.
 * The constructor used fixes kind: Modifier before the boolean sets 0, and the boolean first sets
 * 1. Invoke calls RecordingComponents.MainScreen for 0 and HighlightUi.RecorderScreen otherwise.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.capture2.CaptureViewModel;
import app.ui3.RecordingComponents;

public final class ScaffoldLambda implements Function2 {
    public final int kind;
    public final CaptureViewModel host;
    public final Function0 onAction;
    public final Modifier modifier;
    public final boolean enabled;

    /**
     * The two constructors differ only in parameter order, so swapping the Modifier and boolean at
     * a call site selects the other screen.
     */
    public ScaffoldLambda(CaptureViewModel host, Function0 onAction, Modifier modifier, boolean enabled, int changed) {
        this.kind = 0;
        this.host = host;
        this.onAction = onAction;
        this.modifier = modifier;
        this.enabled = enabled;
    }

    public ScaffoldLambda(CaptureViewModel host, Function0 onAction, boolean enabled, Modifier modifier, int changed) {
        this.kind = 1;
        this.host = host;
        this.onAction = onAction;
        this.enabled = enabled;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Both branches put the changed flags first and the composer between onAction and
                // modifier. Kind 0 uses updateChangedFlags(3073) and kind 1 uses
                // updateChangedFlags(1).
                RecordingComponents.MainScreen(RecomposeScopeImplKt.updateChangedFlags(3073), this.host, this.onAction, composer, this.modifier, this.enabled);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                HighlightUi.RecorderScreen(RecomposeScopeImplKt.updateChangedFlags(1), this.host, this.onAction, composer2, this.modifier, this.enabled);
                return Unit.INSTANCE;
        }
    }
}
