/*
 * Shows a toast that depends on the recording mode. FULL_RECORDING selects string resource
 * 2131888039, and every other mode selects 2131888040. The view model and mode are captured when
 * the block is created, and the block runs without suspending.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class RecordingModeMessage extends SuspendLambda implements Function2<Object, Object, Object> {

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
    public final Object invoke(Object obj, Object obj2) {
        // The body's result is dropped and Unit is returned, but an exception thrown by the body
        // still reaches the caller.
        RecordingModeMessage recordingModeMessage = (RecordingModeMessage) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        recordingModeMessage.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        RecordingMode recordingMode = RecordingMode.FULL_RECORDING;
        CaptureViewModel captureViewModel = this.viewModel;
        RecordingMode recordingMode2 = this.mode;
        // The enum is compared by identity, so a null mode also gets 2131888040. For example,
        // FULL_RECORDING gets 2131888039.
        captureViewModel.showToast(captureViewModel.getString(recordingMode2 == recordingMode ? 2131888039 : 2131888040));
        return Unit.INSTANCE;
    }
}
