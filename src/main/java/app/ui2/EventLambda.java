/*
 * Packs up to three arguments together with a kind code, so that a single Function2 class can
 * rerun any of nine composable calls. The general constructor takes kind from the caller, while
 * the String/Function0/Modifier constructor fixes kind 8. invoke casts the Composer, checks that
 * the changed value is an Integer and branches on kind. It then passes the casts of first, second
 * and third to the chosen composable, along with a changed-flags value that is fixed for that
 * branch.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.capture2.CaptureViewModel;
import app.capture.StudioUiState;
import app.diagnose.TicketSummary;
import app.field.FieldKind;
import app.pairing.LinkActionKind;
import app.pairing.LinkActionState;
import app.preset.PresetInfo;
import app.tier.LinkTier;
import app.ui3.DialogContent;
import app.ui3.FeedbackScreensKt;
import app.ui3.PresetScreens;
import app.ui3.SettingsScreens;
import app.ui3.StatusDialog;
import com.brariria.capturestudio.capture.HighlightEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 種類 (kind) ごとに異なる Compose 関数を呼び出すラムダ。
 */
public final class EventLambda implements Function2 {

    // 状態として保持するデータ一覧
    public final int kind;
    /**
     * Each branch casts these three fields to the parameter types of its callee, so the stored
     * objects must match the kind. A mismatch shows up as a ClassCastException only when invoke
     * runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public EventLambda(int flags, int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        }

    /**
     * The field order is swapped relative to the parameters: first gets the Function0 and second
     * gets the String. Case 8 swaps them back when it calls showStatusDialog.
     */
    public EventLambda(String second, Function0 first, Modifier third, int ignored) {
        this.kind = 8;
        this.first = first;
        this.second = second;
        this.third = third;
        }

    @Override
    public final Object invoke(Object o, Object o1) {
        int kind = this.kind;
        // Casting the changed argument to Integer throws ClassCastException for any other type,
        // and the getClass call after it throws NullPointerException on null. The value itself is
        // never read.
        Composer composer = (Composer) o;
        ((Integer) o1).getClass();
        // Every branch ignores the caller's changed value and passes a fixed constant through
        // updateChangedFlags. The constant is 385 for kinds 0, 2, 3 and the default, 1 for kinds
        // 1, 5, 6 and 8, 7 for kind 4, and 433 for kind 7.
        switch (kind) {
            case 0: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(385);
                FilterPanelKt.showLabeledField((FieldKind) first, (String) second, (Modifier) third, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                FeedbackScreensKt.showDeliveryOptions((Function0) first, (Function0) second, (Function0) third, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(385);
                ProfileComposables.HoldCompareSection((StudioUiState) first, (Function1) second, (Modifier) third, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 3: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(385);
                HighlightUi.HighlightEventItem((HighlightEvent) first, (CaptureViewModel) second, (Function1) third, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 4:
                {
                    int changedFlags = RecomposeScopeImplKt.updateChangedFlags(7);
                    SettingsScreens.showActionRow((LinkActionKind) first, (LinkActionState) second, (Modifier) third, composer, changedFlags);
                    return Unit.INSTANCE;
                }
            case 5: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                AdbSettingsScreens.showScannerContent((CaptureDeviceInfo) first, (SettingsStore) second, (RoleSwitcher) third, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 6: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                DialogContent.DeviceStatusContent((CaptureViewModel) first, (LinkTier) second, (Function1) third, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 7: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(433);
                CaptureDeviceInfoContent.renderTicketDetail((TicketSummary) first, (String) second, (Function0) third, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 8: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                StatusDialog.showStatusDialog((String) second, (Function0) first, (Modifier) third, composer, changedFlags);
                return Unit.INSTANCE;
            }
            // Any kind other than 0 to 8, such as 9 or a negative value, ends here and calls
            // PresetScreens.PresetSection.
            default: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(385);
                PresetScreens.PresetSection((PresetInfo) first, (Function1) second, (Function0) third, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
