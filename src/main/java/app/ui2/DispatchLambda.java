/*
 * Routes one composable call to one of nine renderers chosen by kind. The payload is cast to the
 * type that renderer expects, and index is either passed as a plain value or folded into the
 * change mask. If the payload type does not match its kind, invoke throws ClassCastException.
 */
package app.ui2;

import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;

import app.pairing.ActionType;
import app.pairing.ReceiveState;
import app.enhance.CoordinatorDiagnostics;
import app.ui3.ActionTypeScreens;
import app.ui3.CountLabel;
import app.ui3.ElapsedTimeDisplay;
import app.ui3.GestureScreens;
import app.ui3.Heading;
import app.ui3.IconLabelRow;
import app.ui3.SignalSection;
import compose.RecomposeFlags;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import lambdas.ComposableContent;
import androidx.compose.ui.Modifier;
import app.preset.PathNode;

public final class DispatchLambda implements Function2 {
    /**
     * Values 0 to 8 each select a renderer, and any other value renders a Heading.
     */
    public final int kind;
    /**
     * For kinds 0, 1, 8 and the default, index is passed to the renderer as a value. For kinds 2
     * to 7 it becomes the change mask, ORed with 1.
     */
    public final int index;
    public final Object payload;

    /**
     * The argument order differs from the (Object, int, int) overload: here index comes first and
     * kind third.
     */
    public DispatchLambda(int index, int unusedA, int kind, Object payload) {
        this.kind = kind;
        this.index = index;
        this.payload = payload;
    }

    public DispatchLambda(Object payload, int index, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.index = index;
    }

    /**
     * Fixes kind 8, so the payload goes to IconLabelRow along with index.
     */
    public DispatchLambda(PathNode payload, int index, int unusedA) {
        kind = 8;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        int kind = this.kind;
        Composer composer = (Composer) arg1;
        Integer marker = (Integer) arg2;
        switch (kind) {
            case 0: {
                // getClass serves only as a null check on the marker; its value does not affect
                // these branches.
                marker.getClass();
                int changed = RecomposeFlags.updateChangedFlags(1);
                CountLabel.showCount(index, changed, composer, (Modifier) payload);
                return Unit.INSTANCE;
            }
            case 1: {
                marker.getClass();
                int changed = RecomposeFlags.updateChangedFlags(1);
                GestureScreens.pageIndicator(index, (Function1) payload, composer, changed);
                return Unit.INSTANCE;
            }
            case 2: {
                marker.intValue();
                // For example, index 4 produces mask 5 for updateChangedFlags. The same pattern
                // holds for kinds 2 to 7.
                int changed = RecomposeFlags.updateChangedFlags(index | 1);
                ActionTypeScreens.actionTypeRow((ActionType) payload, composer, changed);
                return Unit.INSTANCE;
            }
            case 3: {
                marker.intValue();
                int changed = RecomposeFlags.updateChangedFlags(index | 1);
                AdbSettingsScreens.StatusMessages((ReceiveState) payload, composer, changed);
                return Unit.INSTANCE;
            }
            case 4: {
                marker.intValue();
                int changed = RecomposeFlags.updateChangedFlags(index | 1);
                AdbSettingsScreens.WirelessLinkEffect((SettingsStore) payload, composer, changed);
                return Unit.INSTANCE;
            }
            case 5: {
                marker.intValue();
                int changed = RecomposeFlags.updateChangedFlags(index | 1);
                AdbSettingsScreens.PairingStatus((SharedPreferences) payload, composer, changed);
                return Unit.INSTANCE;
            }
            case 6: {
                marker.intValue();
                int changed = RecomposeFlags.updateChangedFlags(index | 1);
                ElapsedTimeDisplay.render((StatusHudState) payload, composer, changed);
                return Unit.INSTANCE;
            }
            case 7: {
                marker.getClass();
                int changed = RecomposeFlags.updateChangedFlags(index | 1);
                SignalSection.render((CoordinatorDiagnostics) payload, composer, changed);
                return Unit.INSTANCE;
            }
            case 8: {
                marker.getClass();
                int changed = RecomposeFlags.updateChangedFlags(1);
                IconLabelRow.render((PathNode) payload, index, composer, changed);
                return Unit.INSTANCE;
            }
            // Any kind outside 0 to 8 lands here, so the payload must be a ComposableContent.
            default: {
                marker.getClass();
                int changed = RecomposeFlags.updateChangedFlags(49);
                ComposableContent content = (ComposableContent) payload;
                Heading.render(index, content, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
