package app.lut;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Coroutine body that builds a ColorLut3D from the session's owner, ratio, host and profile, plus
 * a preview effect for it. It has no suspension point, so it finishes in one resume.
 */
public final class LutGenerationContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PortraitSession params;

    public LutGenerationContinuation(PortraitSession params, Continuation continuation) {
        super(2, continuation);
        this.params = params;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each call builds a fresh instance sharing the same params.
        return new LutGenerationContinuation(params, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LutGenerationContinuation) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed prior result is rethrown before any work starts.
        ResultKt.throwOnFailure(obj);
        byte[] bytes = ColorLut3D.BYTES;
        PortraitSession portraitSession = params;
        ColorLut3D lut = com.brariria.capturestudio.capture.lut.CaptureListener.applyAdjustment(
                portraitSession.owner,
                portraitSession.ratio,
                portraitSession.host,
                portraitSession.profile
        );
        return new kotlin.Pair(lut, LutPreviewEffect.forLut(lut));
    }
}
