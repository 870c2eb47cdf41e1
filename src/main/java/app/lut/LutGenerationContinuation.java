package app.lut;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Coroutine body that builds a ColorLut3D from the session's owner, ratio, host and profile, plus
 * a preview effect for it. It has no suspension point, so it finishes in one resume.
 */
public final class LutGenerationContinuation extends L6.i_2 implements T6.e_2 {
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
    public final Object e(Object obj, Object obj2) {
        return ((LutGenerationContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        // A failed prior result is rethrown before any work starts.
        ResultKt.throwOnFailure(obj);
        byte[] bytes = ColorLut3D.BYTES;
        PortraitSession portraitSession = params;
        ColorLut3D lut = com.brariria.capturestudio.capture.lut.LutBuilder.applyAdjustment(
                portraitSession.owner,
                portraitSession.ratio,
                portraitSession.host,
                portraitSession.profile
        );
        return new E6.k(lut, LutPreviewEffect.forLut(lut));
    }
}
