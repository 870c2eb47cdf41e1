/*
 * Composable body for the transfer buttons. It reads the current receive, capture and share-role
 * state, remembers three callbacks keyed on the objects they wrap, and passes everything to
 * AdbSettingsScreens.TransferButtons. Reading the MutableState values during composition makes
 * this body recompose when they change. The three replace groups must run in the same order on
 * every pass that does not skip, because the composer matches remembered values by position.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.projection.MediaProjectionManager;
import app.capture.ReferenceInvoker;
import app.pairing.NetworkDiagnostics;
import app.pairing.ReceiveState;
import app.pairing.CaptureStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 送出ボタン群を描画する Compose ラムダ。描画前に各コールバックを remember しておく。
 */
public final class ProjectionComposable implements Function2 {

    // 状態として保持するデータ一覧
    public final TransferMode transferMode;
    public final SettingsStore settings;

    public final NetworkDiagnostics diagnostics;
    public final Context context;
    public final SharedPreferences prefs;
    public final int flags;
    public final RoleSwitcher roleSwitcher;
    public final e.i_2 picker;
    public final e.i_2 projectionPicker;
    public final MediaProjectionManager projectionManager;
    /**
     * Read through getValue on every pass that does not skip. Its value must be a ReceiveState,
     * and statusState's value must be a CaptureStatus, or the casts below fail.
     */
    public final MutableState receiverState;
    public final MutableState statusState;
    // コンストラクタ
    public ProjectionComposable(TransferMode transferMode, SettingsStore settings, NetworkDiagnostics diagnostics, Context context, SharedPreferences prefs, int flags, RoleSwitcher roleSwitcher, e.i_2 picker, e.i_2 projectionPicker, MediaProjectionManager projectionManager, MutableState receiverState, MutableState statusState) {
        this.transferMode = transferMode;
        this.settings = settings;
        this.diagnostics = diagnostics;
        this.context = context;
        this.prefs = prefs;
        this.flags = flags;
        this.roleSwitcher = roleSwitcher;
        this.picker = picker;
        this.projectionPicker = projectionPicker;
        this.projectionManager = projectionManager;
        this.receiverState = receiverState;
        this.statusState = statusState;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // When the low two bits of the changed value equal 2 and composer.getSkipping() returns true,
        // composer.skipToGroupEnd() runs and nothing is drawn.
        if ((((Number) o1).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            boolean driving = ((ReceiveState) receiverState.getValue()).isActive();
            boolean capturing = ((CaptureStatus) statusState.getValue()).isActive();
            ConnectionType shareRole = (ConnectionType) settings.shareRole.getValue();
            SharedPreferences sharedPreferences = prefs;
            // SharedPreferences (アプリ設定永続化)
            composer.startReplaceGroup(835375517);
            // Each of the three groups follows the same pattern. It compares the wrapped object
            // with changedInstance and reuses the stored value, unless the object changed or the
            // stored value equals U.k.a; in those cases it builds a new value and stores it. The
            // fixed group keys keep the three slots apart.
            RoleSwitcher input = roleSwitcher;
            boolean shouldInvalidate = composer.changedInstance(input);
            Object cur = composer.rememberedValue();
            U.P empty = U.k.a;
            if (shouldInvalidate || cur == empty) {
                // Rebuilt only when roleSwitcher is a different instance from the previous pass,
                // so the same Function1 object reaches TransferButtons for as long as roleSwitcher
                // stays the same.
                ReferenceInvoker ref = new ReferenceInvoker(1, input, RoleSwitcher.class, "request", "request(Lcom/brariria/capturestudio/ui/component/BraririaLinkDestructiveAction;)V", 0, 15);
                composer.updateRememberedValue(ref);
                cur = ref;
            }
            Z6.e_2 roleReference = (Z6.e_2) cur;
            composer.endReplaceGroup();
            Function1 onRoleSelected = (Function1) roleReference;
            composer.startReplaceGroup(835377699);
            e.i_2 input_c = picker;
            boolean shouldInvalidate_c = composer.changedInstance(input_c);
            Object cur_c = composer.rememberedValue();
            if (shouldInvalidate_c || cur_c == empty) {
                cur_c = new OpenUvcPreviewTask(input_c, 2);
                composer.updateRememberedValue(cur_c);
            }
            Function0 onPickImages = (Function0) cur_c;
            composer.endReplaceGroup();
            composer.startReplaceGroup(835381273);
            e.i_2 input_c2 = projectionPicker;
            boolean shouldInvalidate_c2 = composer.changedInstance(input_c2);
            MediaProjectionManager input3 = projectionManager;
            // Uses | rather than || so that changedInstance runs for both inputs on every pass.
            // Short-circuiting would skip the second check whenever the first input changed, and
            // that would shift what the composer stores for later calls.
            boolean shouldInvalidate2 = shouldInvalidate_c2 | composer.changedInstance(input3);
            Object cur_c2 = composer.rememberedValue();
            if (shouldInvalidate2 || cur_c2 == empty) {
                cur_c2 = new ActionRunner2(5, input_c2, input3);
                composer.updateRememberedValue(cur_c2);
            }
            Function0 openProjectionConsent = (Function0) cur_c2;
            composer.endReplaceGroup();
            Context context1 = context;
            TransferMode transferMode2 = transferMode;
            SharedPreferences sharedPreferences2 = sharedPreferences;
            int i1 = flags;
            // flags goes in as an ordinary int argument. The changed value passed here is a
            // literal 0 and is not derived from o1.
            AdbSettingsScreens.TransferButtons(transferMode2, driving, capturing, shareRole, settings, diagnostics, context1, sharedPreferences2, i1, onRoleSelected, onPickImages, openProjectionConsent, composer, 0);
        }
        return Unit.INSTANCE;
    }
}
