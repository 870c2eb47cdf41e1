/*
 * Zero-argument callback with two behaviours picked by id. With id 0 it reads the recorder,
 * director, battery, pause, countdown, screen-share and audio state of a CaptureViewModel and
 * returns the first blocking RecordingStatus, or null when nothing blocks; with id 1 it passes the
 * camera flag to a Function1 only when the context flag is false.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

import app.capture3.RecordingStatus;
import app.director.DirectorState;
import app.screenshare.ScreenShareState;
import app.pairing.CaptureStatus;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class RecordingStatusCheck implements Function0 {
    public final int id;
    public final boolean context;
    public final Object service;
    public final boolean camera;

    /**
     * Builds the id 1 form: b becomes context, b2 becomes camera and consumer the target.
     */
    public RecordingStatusCheck(Function1 consumer, boolean b, boolean b2) {
        this.id = 1;
        this.context = b;
        this.service = consumer;
        this.camera = b2;
    }

    /**
     * Builds the id 0 form over a view model; b and b2 feed the unsupported and system-disabled
     * checks.
     */
    public RecordingStatusCheck(boolean b, boolean b2, CaptureViewModel captureViewModel) {
        this.id = 0;
        this.context = b;
        this.camera = b2;
        this.service = captureViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0: {
                boolean bl = this.context;
                boolean bl2 = this.camera;
                CaptureViewModel viewModel = (CaptureViewModel) this.service;
                boolean isRecording = (Boolean) ((MutableStateFlow) viewModel.recorder.isRecording.g).getValue();
                boolean hasTiming = viewModel.recorder.timing.hasTiming();
                long startNanos = viewModel.recorder.timing.startNanos();
                // All state is read before any check, so every flow is sampled even when the first
                // test decides the answer.
                long now = System.nanoTime();
                // Live video needs a recording that started within the last 3 seconds
                boolean liveVideo = isRecording && hasTiming && startNanos > 0L && now >= startNanos && now - startNanos <= 3000000000L;
                boolean outputBusy;
                // Director mode, battery mode, a pause or a countdown above zero each mark the
                // output busy outright; otherwise a running countdown job or an active screen
                // share does.
                if (!((DirectorState) ((MutableStateFlow) viewModel.director.state.g).getValue()).enabled
                        && !(Boolean) ((MutableStateFlow) viewModel.batteryModeFlow.g).getValue()
                        && !(Boolean) ((MutableStateFlow) viewModel.isPaused.g).getValue()
                        && ((Number) viewModel.countdown.getValue()).intValue() <= 0) {
                    Job activeCountdown = viewModel.activeCountdown;
                    outputBusy = (activeCountdown != null && activeCountdown.isActive())
                            || ((CaptureStatus) ((MutableStateFlow) ScreenShareState.mutableStatus).getValue()).isActive();
                } else {
                    outputBusy = true;
                }
                boolean sourceBusy = ((Boolean) viewModel.audioActive.getValue()).booleanValue() || viewModel.isStarting;
                // Checks run in a fixed priority, so an unsupported context hides every later
                // status.
                return !bl ? RecordingStatus.UNSUPPORTED : (!bl2 ? RecordingStatus.SYSTEM_DISABLED : (outputBusy ? RecordingStatus.OUTPUT_BUSY : (sourceBusy ? RecordingStatus.SOURCE_BUSY : (!liveVideo ? RecordingStatus.NO_LIVE_VIDEO : null))));
            }
            default: {
                if (!this.context) {
                    Boolean bl = this.camera;
                    ((Function1) this.service).invoke(bl);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
