/*
 * Compares the duration in one Compose state with the value recorded in a second state and, when
 * the new duration is larger, raises the recorded value to match it. The recorded value therefore
 * only grows. The body runs once per launch without suspending, and create rebinds the view model,
 * both states and the context to a new continuation.
 */
package app.firstrun;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.capture2.CaptureViewModel;

public final class DurationCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context $context;
    public final androidx.compose.runtime.MutableState $durationMs;
    public final androidx.compose.runtime.MutableState $lastDurationState;
    /**
     * Both duration states must hold Number values, because they are read through longValue.
     */
    public final CaptureViewModel $viewModel;

    public DurationCoroutine(CaptureViewModel captureViewModel, androidx.compose.runtime.MutableState durationMs, androidx.compose.runtime.MutableState lastDurationState, Context context, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$durationMs = durationMs;
        this.$lastDurationState = lastDurationState;
        this.$viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DurationCoroutine(this.$viewModel, this.$durationMs, this.$lastDurationState, this.$context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DurationCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState durationMs = this.$durationMs;
        int token = CaptureScreenKt.initToken;
        long longValue = ((Number) durationMs.getValue()).longValue();
        androidx.compose.runtime.MutableState lastDurationState = this.$lastDurationState;
        // Only a strictly larger duration moves the record. With 1200 recorded, 1500 updates it to
        // 1500, while another 1500 or a 900 leaves it unchanged.
        if (longValue > ((Number) lastDurationState.getValue()).longValue()) {
            lastDurationState.setValue(((Number) durationMs.getValue()).longValue());
            if (CaptureScreenKt.findActivity(this.$context) != null) {
                ((Number) durationMs.getValue()).longValue();
                this.$viewModel.getClass();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
