/*
 * Pushes a CaptureConfig into the view model's capture engine from a suspend block. It first calls
 * disableRawEvidenceLease(false), then calls configureOutput with the config's width, height and
 * fps. The body has no suspension point, so it finishes on the first call.
 */
package app.capture2;

import app.capture.CaptureConfig;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ApplyConfigAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public final CaptureConfig config;

    /**
     * Arity 2 matches Function2, and create copies the captured view model and config into each
     * new instance.
     */
    public ApplyConfigAction(CaptureViewModel captureViewModel, CaptureConfig captureConfig, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.config = captureConfig;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplyConfigAction(this.viewModel, this.config, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ApplyConfigAction applyConfigAction = (ApplyConfigAction) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body's return value is discarded and Unit is returned, but an exception from either
        // engine call still reaches the caller.
        applyConfigAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        captureViewModel.captureEngine.disableRawEvidenceLease(false);
        CaptureConfig captureConfig = this.config;
        captureViewModel.captureEngine.configureOutput(captureConfig.width, captureConfig.height, captureConfig.fps);
        return Unit.INSTANCE;
    }
}
