/*
 * Coroutine body that switches the capture recorder off and then, if the view model's
 * configuration throttle allows it at the given time, reconfigures the recorder to the target
 * width, height and frame rate. create copies the controller, time and target into a fresh
 * instance per start, and invoke runs it straight through because the body never suspends.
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

import app.capture3.CaptureFormatTarget;

public final class ApplyConfigAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel controller;
    public final long timeMs;
    public final CaptureFormatTarget config;

    public ApplyConfigAction(CaptureViewModel controller, long timeMs, CaptureFormatTarget config, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
        this.timeMs = timeMs;
        this.config = config;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        long baseTime = this.timeMs;
        CaptureFormatTarget currentTime = this.config;
        return new ApplyConfigAction(this.controller, baseTime, currentTime, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is cast but not kept; the result of invokeSuspend is dropped and Unit
        // is returned.
        ApplyConfigAction applyConfigAction = (ApplyConfigAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        applyConfigAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(coroutineScope);
        CaptureViewModel captureViewModel = this.controller;
        // Deactivation happens on every run, even when the throttle skips the reconfigure below.
        captureViewModel.recorder.setActive(false);
        long j = this.timeMs;
        // isDue decides from timeMs alone; when it returns false, configure is not called and the
        // recorder is left inactive.
        if (captureViewModel.configThrottle.isDue(j)) {
            CaptureFormatTarget config = this.config;
            captureViewModel.recorder.configure(config.width, config.height, config.fps);
        }
        return Unit.INSTANCE;
    }
}
