package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;

import U.P;
import U.d_2;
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
 * Returns a fresh default for each kind. Callers must cast by kind, since the results are d_2.P or
 * d_2.N values, a Handler, or unit.
 */
public final class DefaultValueProvider implements Function0 {
    public final int kind;

    public DefaultValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Object intState;
        Object state;
        Unit unit = Unit.INSTANCE;
        Preset preset = null;
        switch (this.kind) {
            case 0:
                state = d_2.P("", P.u);
                break;
            case 1:
                // Kind 1 starts at -1, and the other int kinds start at 0.
                intState = d_2.N(-1);
                return intState;
            case 2:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 3:
                // Each call starts a new thread. start() must come first because getLooper()
                // returns null for a thread that is not running.
                HandlerThread handlerThread = new HandlerThread("monitor-analysis");
                handlerThread.start();
                return new Handler(handlerThread.getLooper());
            case 4:
                PerfAdviceController perfAdviceController = PerfAdviceController.INSTANCE;
                // This is milliseconds since boot turned into seconds, e.g. 125000 ms gives 125.0.
                // Only a monitor that is not OK gets the new threshold and is unpaused.
                double elapsedRealtime = SystemClock.elapsedRealtime() / 1000.0d;
                LoadMonitor loadMonitor = PerfAdviceController.metrics;
                if (loadMonitor.state != LoadState.OK) {
                    loadMonitor.threshold = elapsedRealtime;
                    loadMonitor.paused = false;
                }
                return unit;
            case 5:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 6:
                state = d_2.P(null, P.u);
                break;
            case 7:
                state = d_2.P(Boolean.TRUE, P.u);
                break;
            case 8:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 9:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 10:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 11:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 12:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 13:
                state = d_2.P("", P.u);
                break;
            case 14:
                state = d_2.P(Boolean.TRUE, P.u);
                break;
            case 15:
                intState = d_2.N(0);
                return intState;
            case 16:
                intState = d_2.N(0);
                return intState;
            case 17:
                intState = d_2.N(0);
                return intState;
            case 18:
                intState = d_2.N(0);
                return intState;
            case 19:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 20:
                MutableStateFlow mutableStateFlow = ProbingHolder.probingFlow;
                return unit;
            case 21:
                return unit;
            case 22:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 23:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 24:
                state = d_2.P("all", P.u);
                break;
            case 25:
                EnhancementController controller = EnhancementController.INSTANCE;
                EnhancementController.reset(ResetReason.GPU_BUDGET_RECOVERY);
                EnhancementScreensKt.preload();
                return unit;
            case 26:
                EnhancementController enhancementController = EnhancementController.INSTANCE;
                // CUSTOM, OFF and a null result all fall back to CONSOLE_CRISP, and any other
                // preset is applied as resolved.
                Preset presetResolveDefaultPreset = EnhancementController.resolveDefaultPreset();
                if (presetResolveDefaultPreset != Preset.CUSTOM && presetResolveDefaultPreset != Preset.OFF) {
                    preset = presetResolveDefaultPreset;
                }
                enhancementController.setPreset(preset == null ? Preset.CONSOLE_CRISP : preset, RefreshViewsFunction22.INSTANCE);
                return unit;
            case 27:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            case 28:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
            // Kinds outside 0..28 get a false state, like most of the boolean kinds.
            default:
                state = d_2.P(Boolean.FALSE, P.u);
                break;
        }
        return state;
    }
}
