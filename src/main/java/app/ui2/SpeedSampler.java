/*
 * Coroutine body that turns two successive CoordinatorDiagnostics snapshots into a SpeedSample and
 * publishes it to a MutableState. The shared FrameTiming instance keeps the previous snapshot and
 * its nanoTime across runs. Each run compares against that baseline and then becomes the new
 * baseline. The body has no suspension points, so it completes within a single call.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import app.enhance.CoordinatorDiagnostics;
import app.enhance.FrameTiming;
import app.enhance.SpeedSample;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SpeedSampler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CoordinatorDiagnostics sample;
    public final FrameTiming sampler;
    public final MutableState output;

    public SpeedSampler(CoordinatorDiagnostics sample, FrameTiming sampler, MutableState output, Continuation continuation) {
        super(2, continuation);
        this.sample = sample;
        this.sampler = sampler;
        this.output = output;
    }

    @Override
    public final Continuation create(Object arg1, Continuation arg2) {
        FrameTiming sampler = this.sampler;
        MutableState output = this.output;
        // Each new instance carries the same diagnostics, timing holder and output, with the new
        // continuation.
        return new SpeedSampler(sample, sampler, output, arg2);
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        SpeedSampler speedSampler = (SpeedSampler) create((CoroutineScope) arg1, (Continuation) arg2);
        Unit a = Unit.INSTANCE;
        // Runs the body immediately with Unit as the resumed result. Because it never suspends,
        // the Unit returned here is the final outcome.
        speedSampler.invokeSuspend(a);
        return a;
    }

    @Override
    public final Object invokeSuspend(Object arg1) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(arg1);
        CoordinatorDiagnostics sample = this.sample;
        // A null snapshot leaves both the baseline and the output untouched.
        if (sample != null) {
            long nanoTime = System.nanoTime();
            FrameTiming sampler = this.sampler;
            sampler.getClass();
            CoordinatorDiagnostics previous = sampler.timer;
            long startTime = sampler.startTime;
            // The baseline is replaced before any check, so even a rejected interval restarts the
            // window. For example, snapshots arriving 0.1 s apart never emit a sample but keep
            // moving the baseline forward.
            sampler.timer = sample;
            sampler.startTime = nanoTime;
            SpeedSample speed = null;
            // A sample is only produced when there is a previous snapshot, time has moved forward,
            // and the epoch is unchanged. A change of epoch emits nothing this round.
            if (previous != null && nanoTime > startTime && previous.epoch == sample.epoch) {
                float elapsedSeconds = (nanoTime - startTime) / 1E09F;
                // Intervals under 0.2 s are skipped. For example, start 1,000,000,000 ns and now
                // 1,500,000,000 ns gives 0.5 s, which passes.
                if (!(elapsedSeconds < 0.2F)) {
                    // Each counter pair is combined with the elapsed seconds by
                    // FrameTiming.scaledElapsed. The fourth field sums bad-surface drops and other
                    // swap errors on both sides.
                    speed = new SpeedSample(FrameTiming.scaledElapsed(elapsedSeconds, sample.okSwaps, previous.okSwaps),
                            FrameTiming.scaledElapsed(elapsedSeconds, sample.frameGenInterpolatedFrames, previous.frameGenInterpolatedFrames),
                            FrameTiming.scaledElapsed(elapsedSeconds, sample.bypassedFrames, previous.bypassedFrames),
                            FrameTiming.scaledElapsed(elapsedSeconds, sample.badSurfaceDrops + sample.otherSwapErrors, previous.badSurfaceDrops + previous.otherSwapErrors));
                }
            }
            // When no sample was produced, the previous SpeedSample stays in the output.
            if (speed != null) {
                output.setValue(speed);
            }
        }
        return Unit.INSTANCE;
    }
}
