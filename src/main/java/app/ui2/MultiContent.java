/*
 * Restarts one of nine composables, modes 0 to 7 plus default, with four captured slots (first,
 * second, third, block) and an int flags. Each branch casts the slots to the types its target
 * needs. All branches except mode 2 derive changed from flags | 1; mode 2 derives it from 1 and
 * passes flags as a plain argument. The constructors differ only in parameter order, so the caller
 * must pair constructor and mode with slot types that match the branch that reads them, or invoke
 * throws ClassCastException.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MultiContent implements Function2 {
    public final int mode;
    public final int flags;
    /**
     * The type of block depends on mode: a Function0, a PrefsState, an ActionCallbacks, a
     * Function1 or an E6.c_2.
     */
    public final Object block;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Always sets mode 2; the trailing int is not stored, and parameters arrive in the order
     * block, first, second, third.
     */
    public MultiContent(int flags, Function0 block, Function0 first, Function0 second, g0.l third, int unused) {
        this.mode = 2;
        this.flags = flags;
        this.block = block;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Arguments fill the fields in the order first, second, third, block.
     */
    public MultiContent(Object first, Object second, Object third, Object block, int flags, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.block = block;
        this.flags = flags;
    }

    /**
     * The boolean only tells this overload apart and is not stored; here block is the third
     * argument and third is the fourth.
     */
    public MultiContent(Object first, Object second, Object block, Object third, int flags, int mode, boolean unused) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.block = block;
        this.third = third;
        this.flags = flags;
    }

    /**
     * Here second is typed String, which suits mode 0, mode 1 and the default, since each of them
     * casts second to String.
     */
    public MultiContent(String second, Object first, Object third, E6.c_2 block, int flags, int mode) {
        this.mode = mode;
        this.second = second;
        this.first = first;
        this.third = third;
        this.block = block;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object start) {
        switch (mode) {
            case 0: {
                Composer composer2 = (Composer) composer;
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                // Mode 0 requires first to be an ImageVector, second a String, third a Modifier
                // and block a Function0.
                ImageVector icon = (ImageVector) first;
                Modifier modifier = (Modifier) third;
                Function0 onClick = (Function0) block;
                app.ui3.FeedbackScreensKt.iconLabelButton(icon, (String) second, modifier, onClick, composer2, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) composer;
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                // Mode 1 takes the title from second and the message from first, the reverse of
                // slot order.
                String title = (String) second;
                String message = (String) first;
                java.util.List options = (java.util.List) third;
                Function0 onSelect = (Function0) block;
                app.ui3.FeedbackScreensKt.choiceDialog(title, message, options, onSelect, composer2, changed);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer2 = (Composer) composer;
                // Unlike the other branches, changed comes from 1 alone, and flags is passed as
                // showOptions' first argument; block also moves ahead of first and second.
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                Function0 onBitrateChange = (Function0) first;
                Function0 onOground = (Function0) second;
                g0.l companion = (g0.l) third;
                app.ui2.ChoiceOptions.showOptions(flags, (Function0) block, onBitrateChange, onOground, companion, composer2, changed);
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer2 = (Composer) composer;
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                // Mode 3 requires first to be a Context, second a ReceiveState, third a
                // SharedPreferences and block a PrefsState.
                android.content.Context context = (android.content.Context) first;
                app.pairing.ReceiveState receiveState = (app.pairing.ReceiveState) second;
                android.content.SharedPreferences prefs = (android.content.SharedPreferences) third;
                app.ui2.PrefsState model = (app.ui2.PrefsState) block;
                app.ui2.AdbSettingsScreens.settingsScreen(context, receiveState, prefs, model, composer2, changed);
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer2 = (Composer) composer;
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                app.pairing.CaptureStatus status = (app.pairing.CaptureStatus) first;
                android.content.SharedPreferences prefs = (android.content.SharedPreferences) second;
                Function0 onLargeDialogOpenChange = (Function0) third;
                Function0 onScreen = (Function0) block;
                // block (onScreen) is passed before third (onLargeDialogOpenChange), the reverse
                // of slot order.
                app.ui2.AdbSettingsScreens.statusSection(status, prefs, onScreen, onLargeDialogOpenChange, composer2, changed);
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer2 = (Composer) composer;
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                // Mode 5 needs a ReceiveState, a LinkReadiness, a Handler in third and a
                // PrefsState in block.
                app.pairing.ReceiveState receiveState = (app.pairing.ReceiveState) first;
                app.pairing.LinkReadiness linkReadiness = (app.pairing.LinkReadiness) second;
                android.os.Handler handler = (android.os.Handler) third;
                app.ui2.PrefsState model = (app.ui2.PrefsState) block;
                app.ui2.AdbSettingsScreens.receiveSection(receiveState, linkReadiness, handler, model, composer2, changed);
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer2 = (Composer) composer;
                int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                app.ui2.HudCell cell = (app.ui2.HudCell) first;
                app.ui2.HudButtonSpec spec = (app.ui2.HudButtonSpec) second;
                Function0 onClick = (Function0) block;
                Modifier modifier = (Modifier) third;
                // block goes third as the click handler, and third goes fourth as the Modifier.
                app.ui3.CaptureHudKt.hudCell(cell, spec, onClick, modifier, composer2, changed);
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer2 = (Composer) composer;
                int intValue = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                app.ui2.HudButtonSpec spec = (app.ui2.HudButtonSpec) first;
                app.ui2.StatusHudState state = (app.ui2.StatusHudState) second;
                app.ui2.ActionCallbacks callbacks = (app.ui2.ActionCallbacks) block;
                Modifier modifier = (Modifier) third;
                // Mode 7 needs a HudButtonSpec, a StatusHudState, an ActionCallbacks in block and
                // a Modifier in third.
                app.ui3.CaptureHudKt.hudButton(spec, state, callbacks, modifier, composer2, intValue);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) composer;
                int intValue = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                java.util.List rows = (java.util.List) first;
                Object footer = third;
                Function1 footerActions = (Function1) block;
                // The default branch passes second as a String, first as the row list, third
                // untyped, and block as a Function1.
                app.ui3.EnhancementScreensKt.optionList((String) second, rows, footer, footerActions, composer2, intValue);
                return Unit.INSTANCE;
            }
        }
    }
}
