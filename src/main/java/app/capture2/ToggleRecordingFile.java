/*
 * Coroutine body that announces a recording change with a toast, then passes the new state to the
 * supplied GenerationCallback. The enabled flag picks both the message, start_recording or
 * stop_recording, and whether the file is forwarded. create copies the view model, flag, callback
 * and file into each launched instance. invoke runs the body at once without suspending.
 */
package app.capture2;

import com.brariria.capturestudio.R;
import app.capture.ui.GenerationCallback;

import java.io.File;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ToggleRecordingFile extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final File file;
    public final GenerationCallback recorder;
    public final CaptureViewModel viewModel;

    public ToggleRecordingFile(CaptureViewModel captureViewModel, boolean enabled, GenerationCallback recorder, File file, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.enabled = enabled;
        this.recorder = recorder;
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ToggleRecordingFile(this.viewModel, this.enabled, this.recorder, this.file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ToggleRecordingFile) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        // Starts from the stop message and switches to the start message only when enabled is
        // true.
        int messageRes = R.string.stop_recording;
        if (this.enabled) {
            messageRes = R.string.start_recording;
        }
        // The toast is shown before the callback, so it appears even if d throws.
        captureViewModel.showToast(captureViewModel.getString(messageRes));
        // The file is forwarded only when enabling; enabled=false gives d(false, null) even though
        // a file was supplied.
        recorder.d(Boolean.valueOf(this.enabled), this.enabled ? this.file : null);
        return Unit.INSTANCE;
    }
}
