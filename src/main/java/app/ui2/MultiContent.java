package app.ui2;

/**
 * Each mode casts first, second, third and block to different types. The constructor and mode must
 * agree, or e throws a ClassCastException.
 */
public final class MultiContent implements T6.e_2 {
    public final int mode;
    public final int flags;
    public final Object block;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Always sets mode 2, stores the flags value as passed, and ignores the last int.
     */
    public MultiContent(int flags, T6.a_2 block, T6.a_2 first, T6.a_2 second, g0.l third, int unused) {
        this.mode = 2;
        this.flags = flags;
        this.block = block;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Stores the arguments in their given order. The caller picks the mode.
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
     * Same as above except that block comes before third in the arguments. The trailing boolean is
     * not stored.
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
     * second is typed String, which suits modes 0, 1 and default, where second is cast to String.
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
    public final Object e(Object composer, Object start) {
        switch (mode) {
            case 0: {
                U.o_2 composer2 = (U.o_2) composer;
                // The lowest bit of flags is always set before the call. For example, 2 becomes 3.
                int changed = U.d_2.c0(flags | 1);
                q0.f_2 icon = (q0.f_2) first;
                g0.o_2 modifier = (g0.o_2) third;
                T6.a_2 onClick = (T6.a_2) block;
                app.ui3.FeedbackScreensKt.iconLabelButton(icon, (String) second, modifier, onClick, composer2, changed);
                return E6.s_2.a;
            }
            case 1: {
                U.o_2 composer2 = (U.o_2) composer;
                int changed = U.d_2.c0(flags | 1);
                String title = (String) second;
                // For this mode, second holds the title and first holds the message.
                String message = (String) first;
                java.util.List options = (java.util.List) third;
                T6.a_2 onSelect = (T6.a_2) block;
                app.ui3.FeedbackScreensKt.choiceDialog(title, message, options, onSelect, composer2, changed);
                return E6.s_2.a;
            }
            case 2: {
                U.o_2 composer2 = (U.o_2) composer;
                // Unlike the other modes, flags is passed unchanged as the first argument, and
                // changed is always built from 1.
                int changed = U.d_2.c0(1);
                T6.a_2 onBitrateChange = (T6.a_2) first;
                T6.a_2 onOground = (T6.a_2) second;
                g0.l companion = (g0.l) third;
                app.ui2.ChoiceOptions.showOptions(flags, (T6.a_2) block, onBitrateChange, onOground, companion, composer2, changed);
                return E6.s_2.a;
            }
            case 3: {
                U.o_2 composer2 = (U.o_2) composer;
                int changed = U.d_2.c0(flags | 1);
                android.content.Context context = (android.content.Context) first;
                app.pairing.ReceiveState receiveState = (app.pairing.ReceiveState) second;
                android.content.SharedPreferences prefs = (android.content.SharedPreferences) third;
                app.ui2.PrefsState model = (app.ui2.PrefsState) block;
                app.ui2.AdbSettingsScreens.settingsScreen(context, receiveState, prefs, model, composer2, changed);
                return E6.s_2.a;
            }
            case 4: {
                U.o_2 composer2 = (U.o_2) composer;
                int changed = U.d_2.c0(flags | 1);
                app.pairing.CaptureStatus status = (app.pairing.CaptureStatus) first;
                android.content.SharedPreferences prefs = (android.content.SharedPreferences) second;
                T6.a_2 onLargeDialogOpenChange = (T6.a_2) third;
                T6.a_2 onScreen = (T6.a_2) block;
                // block is passed before third here, the reverse of the field order.
                app.ui2.AdbSettingsScreens.statusSection(status, prefs, onScreen, onLargeDialogOpenChange, composer2, changed);
                return E6.s_2.a;
            }
            case 5: {
                U.o_2 composer2 = (U.o_2) composer;
                int changed = U.d_2.c0(flags | 1);
                app.pairing.ReceiveState receiveState = (app.pairing.ReceiveState) first;
                app.pairing.LinkReadiness linkReadiness = (app.pairing.LinkReadiness) second;
                android.os.Handler handler = (android.os.Handler) third;
                app.ui2.PrefsState model = (app.ui2.PrefsState) block;
                app.ui2.AdbSettingsScreens.receiveSection(receiveState, linkReadiness, handler, model, composer2, changed);
                return E6.s_2.a;
            }
            case 6: {
                U.o_2 composer2 = (U.o_2) composer;
                int changed = U.d_2.c0(flags | 1);
                // Modes 6 and 7 both take the modifier from third and the callback from block.
                app.ui2.HudCell cell = (app.ui2.HudCell) first;
                app.ui2.HudButtonSpec spec = (app.ui2.HudButtonSpec) second;
                T6.a_2 onClick = (T6.a_2) block;
                g0.o_2 modifier = (g0.o_2) third;
                app.ui3.CaptureHudKt.hudCell(cell, spec, onClick, modifier, composer2, changed);
                return E6.s_2.a;
            }
            case 7: {
                U.o_2 composer2 = (U.o_2) composer;
                int intValue = U.d_2.c0(flags | 1);
                app.ui2.HudButtonSpec spec = (app.ui2.HudButtonSpec) first;
                app.ui2.StatusHudState state = (app.ui2.StatusHudState) second;
                app.ui2.ActionCallbacks callbacks = (app.ui2.ActionCallbacks) block;
                g0.o_2 modifier = (g0.o_2) third;
                app.ui3.CaptureHudKt.hudButton(spec, state, callbacks, modifier, composer2, intValue);
                return E6.s_2.a;
            }
            default: {
                U.o_2 composer2 = (U.o_2) composer;
                int intValue = U.d_2.c0(flags | 1);
                // For the default mode, second must be a String and first a List. third is passed
                // on without a cast.
                java.util.List rows = (java.util.List) first;
                Object footer = third;
                T6.c_2 footerActions = (T6.c_2) block;
                app.ui3.EnhancementScreensKt.optionList((String) second, rows, footer, footerActions, composer2, intValue);
                return E6.s_2.a;
            }
        }
    }
}
