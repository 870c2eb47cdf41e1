/*
 * Turns an integer kind into either a new starting value for UI state or a one-off side effect on
 * shared controllers. Each invoke runs the switch again, so repeated calls create new state
 * objects, start another thread for kind 3, or repeat the side effect; nothing is cached. The
 * state results use structural equality, so writing an equal value counts as no change.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.SnapshotIntStateKt;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import app.capture3.ProbingHolder;
import app.enhance.EnhancementController;
import app.enhance.LoadMonitor;
import app.enhance.LoadState;
import app.enhance.PerfAdviceController;
import app.enhance.Preset;
import app.enhance.ResetReason;
import app.ui3.EnhancementScreensKt;

/**
 * Returns a fresh default for each kind. Callers must cast by kind, since the results are mutableStateOf or
 * mutableIntStateOf values, a Handler, or unit.
 */
public final class DefaultValueProvider implements Function0 {
    /**
     * Fixed at construction, so each invoke on one instance takes the same branch.
     */
    public final int kind;

    public DefaultValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Object intState;
        Object state;
        // Returned by the side-effect kinds 4, 20, 21, 25 and 26, which create no state.
        Unit unit = Unit.INSTANCE;
        // Stays null unless case 26 accepts the resolved default preset.
        Preset preset = null;
        // Starting values by kind: text "" for 0 and 13 and "all" for 24; null for 6; true for 7
        // and 14; false for 2, 5, 8 to 12, 19, 22, 23, 27 and 28; int -1 for 1; int 0 for 15 to
        // 18.
        switch (this.kind) {
            case 0:
                state = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 1:
                intState = SnapshotIntStateKt.mutableIntStateOf(-1);
                return intState;
            case 2:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 3:
                // Each call with kind 3 starts another thread. start() must come before
                // getLooper(), which waits until the thread has its looper. The thread keeps
                // running after invoke returns, bound to the returned Handler's looper.
                HandlerThread handlerThread = new HandlerThread("monitor-analysis");
                handlerThread.start();
                return new Handler(handlerThread.getLooper());
            case 4:
                PerfAdviceController perfAdviceController = PerfAdviceController.INSTANCE;
                // Milliseconds since boot become seconds, e.g. 12345 becomes 12.345.
                double elapsedRealtime = SystemClock.elapsedRealtime() / 1000.0d;
                LoadMonitor loadMonitor = PerfAdviceController.metrics;
                // Only a state other than OK records the current time in threshold and clears
                // paused. When the state is OK, the monitor is left untouched.
                if (loadMonitor.state != LoadState.OK) {
                    loadMonitor.threshold = elapsedRealtime;
                    loadMonitor.paused = false;
                }
                return unit;
            case 5:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 6:
                state = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 7:
                state = SnapshotStateKt.mutableStateOf(Boolean.TRUE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 8:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 9:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 10:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 11:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 12:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 13:
                state = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 14:
                state = SnapshotStateKt.mutableStateOf(Boolean.TRUE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 15:
                intState = SnapshotIntStateKt.mutableIntStateOf(0);
                return intState;
            case 16:
                intState = SnapshotIntStateKt.mutableIntStateOf(0);
                return intState;
            case 17:
                intState = SnapshotIntStateKt.mutableIntStateOf(0);
                return intState;
            case 18:
                intState = SnapshotIntStateKt.mutableIntStateOf(0);
                return intState;
            case 19:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 20:
                MutableStateFlow mutableStateFlow = ProbingHolder.probingFlag;
                return unit;
            case 21:
                return unit;
            case 22:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 23:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 24:
                state = SnapshotStateKt.mutableStateOf("all", SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 25:
                EnhancementController controller = EnhancementController.INSTANCE;
                // reset runs before preload on every call, so calling twice repeats both steps.
                EnhancementController.reset(ResetReason.GPU_BUDGET_RECOVERY);
                EnhancementScreensKt.preload();
                return unit;
            case 26:
                EnhancementController enhancementController = EnhancementController.INSTANCE;
                Preset presetResolveDefaultPreset = EnhancementController.resolveDefaultPreset();
                // CUSTOM and OFF count as no usable default, and a null result also leaves preset
                // null, so all three fall back to CONSOLE_CRISP. For example, OFF gives setPreset
                // CONSOLE_CRISP, while any other preset is applied as resolved.
                if (presetResolveDefaultPreset != Preset.CUSTOM && presetResolveDefaultPreset != Preset.OFF) {
                    preset = presetResolveDefaultPreset;
                }
                enhancementController.setPreset(preset == null ? Preset.CONSOLE_CRISP : preset, RefreshViewsFunction22.INSTANCE);
                return unit;
            case 27:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            case 28:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
            // Negative kinds and any kind above 28 also get a false Boolean state.
            default:
                state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                break;
        }
        return state;
    }
}
