package app.capture2;

import app.capture.ui.GenerationCallback;

import java.io.File;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Same logic as ToggleRecordingFile: toast first, then the recorder callback with the enabled
 * flag.
 */
public final class ToggleRecordingJob extends Y5.i_2 implements g6.e_2 {
    public final boolean enabled;
    public final File file;
    public final GenerationCallback recorder;
    public final CaptureViewModel viewModel;

    public ToggleRecordingJob(CaptureViewModel captureViewModel, boolean enabled, GenerationCallback recorder, File file, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.enabled = enabled;
        this.recorder = recorder;
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ToggleRecordingJob(this.viewModel, this.enabled, this.recorder, this.file, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((ToggleRecordingJob) create((q6.x_2) obj, (Continuation) obj2)).invokeSuspend(S5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        // Stop is the default; only enabled set to true switches to start.
        int messageRes = R.string.stop_recording;
        if (this.enabled) {
            messageRes = R.string.start_recording;
        }
        captureViewModel.showToast(captureViewModel.getString(messageRes));
        // The file is passed only when enabling; otherwise the callback receives null.
        recorder.d(Boolean.valueOf(this.enabled), this.enabled ? this.file : null);
        return S5.p_2.a;
    }
}
