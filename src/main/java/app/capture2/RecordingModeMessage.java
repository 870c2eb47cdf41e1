package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Toasts a message chosen by recording mode: one string for FULL_RECORDING, another for every
 * other mode.
 */
public final class RecordingModeMessage extends Y5.i_2 implements g6.e_2 {

    public final CaptureViewModel viewModel;

    public final RecordingMode mode;

    public RecordingModeMessage(CaptureViewModel captureViewModel, RecordingMode recordingMode, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.mode = recordingMode;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RecordingModeMessage(this.viewModel, this.mode, continuation);
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        RecordingModeMessage recordingModeMessage = (RecordingModeMessage) create(obj, (Continuation) obj2);
        S5.p_2 unit = S5.p_2.a;
        recordingModeMessage.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        RecordingMode recordingMode = RecordingMode.FULL_RECORDING;
        CaptureViewModel captureViewModel = this.viewModel;
        RecordingMode recordingMode2 = this.mode;
        // Identity comparison is enough for enum constants. A null mode takes the second string
        // rather than throwing.
        captureViewModel.showToast(captureViewModel.getString2(recordingMode2 == recordingMode ? 2131888039 : 2131888040));
        return S5.p_2.a;
    }
}
