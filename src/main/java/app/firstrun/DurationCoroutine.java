package app.firstrun;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import capture.CaptureViewModel;

/**
 * Records the current duration in lastDurationState only when it grows past the last recorded
 * value. Equal or smaller durations are ignored.
 */
public final class DurationCoroutine extends L6.i_2 implements T6.e_2 {
    public final Context $context;
    public final U.W_2 $durationMs;
    public final U.W_2 $lastDurationState;
    public final CaptureViewModel $viewModel;

    public DurationCoroutine(CaptureViewModel captureViewModel, U.W_2 durationMs, U.W_2 lastDurationState, Context context, Continuation continuation) {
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
    public final Object e(Object obj, Object obj2) {
        return ((DurationCoroutine) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        U.R0_2 durationMs = this.$durationMs;
        int token = CaptureScreenKt.initToken;
        long longValue = ((Number) durationMs.getValue()).longValue();
        U.W_2 lastDurationState = this.$lastDurationState;
        // Example: with 5000 ms recorded, a current 7000 ms is stored. A later 6000 ms leaves it
        // at 7000.
        if (longValue > ((Number) lastDurationState.getValue()).longValue()) {
            lastDurationState.setValue(((Number) durationMs.getValue()).longValue());
            // The stored value is updated before the activity lookup, so it changes even when no
            // activity is found.
            if (CaptureScreenKt.findActivity(this.$context) != null) {
                ((Number) durationMs.getValue()).longValue();
                this.$viewModel.getClass();
            }
        }
        return E6.s_2.a;
    }
}
