/*
 * Runs one pass per launch, reading the phase of a CaptureStatus and updating two MutableState
 * values in a SettingsStore. previewReady acts as an is-sharing flag and selectedDevice holds the
 * share start time. Phase ordinal 3 starts a session once, ordinal 0 sends a success stop, ordinal
 * 4 sends an error stop, and other ordinals change nothing. Launches given the same SettingsStore
 * see each other's updates through these two values.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.os.SystemClock;

import app.capture3.TelemetryEvents;
import app.pairing.CaptureStatus;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

// Reports share start and stop events, with the elapsed share time, as the status changes.
public final class ShareTimerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureStatus state;
    public final SettingsStore sharingFlow;
    public final Context context;

    public ShareTimerCoroutine(CaptureStatus state, SettingsStore sharingFlow, Context context, Continuation continuation) {
        super(2, continuation);
        this.state = state;
        this.sharingFlow = sharingFlow;
        this.context = context;
    }

    /**
     * The scope value is ignored. The new instance reuses this one's status, store and context.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        SettingsStore sharingFlow = this.sharingFlow;
        Context context = this.context;
        return new ShareTimerCoroutine(state, sharingFlow, context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ShareTimerCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Long elapsed;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        int ordinal = state.phase.ordinal();
        SettingsStore sharingFlow = this.sharingFlow;
        Context context = this.context;
        MutableState firstSeenAtFlow = sharingFlow.selectedDevice;
        MutableState cameraModeFlow = sharingFlow.previewReady;
        if (ordinal != 0) {
            if (ordinal != 3) {
                // The error stop fires if either the flag is set or a start time is still stored.
                // When the start time is missing, elapsed is sent as null.
                if (ordinal == 4 && (((Boolean) cameraModeFlow.getValue()).booleanValue() || ((Long) firstSeenAtFlow.getValue()) != null)) {
                    Number startTime = (Long) firstSeenAtFlow.getValue();
                    if (startTime != null) {
                        long startMillis = startTime.longValue();
                        // elapsedRealtime counts milliseconds since boot and never goes backward.
                        // For a start stored at 10,000 and a stop read at 25,500, the reported
                        // duration is 15,500.
                        long elapsedMillis = SystemClock.elapsedRealtime() - startMillis;
                        elapsed = Long.valueOf(elapsedMillis);
                    } else {
                        elapsed = null;
                    }
                    TelemetryEvents telemetry = TelemetryEvents.instance;
                    TelemetryEvents.trackLinkEvent(context, "share_stopped", "sender", null, "error", "unknown", elapsed, null, 136);
                    // Clearing both values after the event means a repeated ordinal 4 or 0 sends
                    // no second stop.
                    cameraModeFlow.setValue(Boolean.FALSE);
                    firstSeenAtFlow.setValue(null);
                }
            } else if (!((Boolean) cameraModeFlow.getValue()).booleanValue()) {
                cameraModeFlow.setValue(Boolean.TRUE);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // The start time is stored before the event is sent, using the same clock that
                // both stop branches subtract from.
                firstSeenAtFlow.setValue(Long.valueOf(elapsedRealtime));
                TelemetryEvents telemetry = TelemetryEvents.instance;
                TelemetryEvents.trackLinkEvent(context, "share_started", "sender", null, "success", null, null, Integer.valueOf(state.count), 104);
            }
        } else if (((Boolean) cameraModeFlow.getValue()).booleanValue()) {
            Number startTime = (Long) firstSeenAtFlow.getValue();
            if (startTime != null) {
                long startMillis = startTime.longValue();
                long elapsedMillis = SystemClock.elapsedRealtime() - startMillis;
                elapsed = Long.valueOf(elapsedMillis);
            } else {
                elapsed = null;
            }
            TelemetryEvents telemetry = TelemetryEvents.instance;
            TelemetryEvents.trackLinkEvent(context, "share_stopped", "sender", null, "success", null, elapsed, null, 168);
            cameraModeFlow.setValue(Boolean.FALSE);
            firstSeenAtFlow.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
