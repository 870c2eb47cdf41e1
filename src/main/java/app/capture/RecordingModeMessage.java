/*
 * Coroutine body that reports a recording mode through the view model's showError, choosing either
 * the full or the standard message text.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RecordingModeMessage extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ CaptureViewModel host;
    public final /* synthetic */ RecordingMode $recordingMode;

    public RecordingModeMessage(CaptureViewModel captureViewModel, RecordingMode mode, Continuation continuation) {
        super(2, continuation);
        host = captureViewModel;
        $recordingMode = mode;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Each call copies the captured view model and mode onto a new instance with the caller's
        // continuation, then runs its body once.
        return ((RecordingModeMessage) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is not kept; only the two captured values carry over.
        return new RecordingModeMessage(host, $recordingMode, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Only FULL_RECORDING picks recording_mode_full. Any other mode, null included, falls to
        // recording_mode_standard, because == compares references.
        host.showError(host.getString($recordingMode == RecordingMode.FULL_RECORDING ? R.string.recording_mode_full : R.string.recording_mode_standard));
        return Unit.INSTANCE;
    }
}
