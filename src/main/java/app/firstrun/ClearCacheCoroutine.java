package app.firstrun;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.capture3.ForceUpdate;
import app.capture3.TelemetryEvents;

/**
 * Reports that the update prompt was shown, using the version carried by the captured request. The
 * body has no suspension point, so it finishes on its first resume.
 */
public final class ClearCacheCoroutine extends L6.i_2 implements T6.e_2 {
    public final Context $context;
    public final ForceUpdate $request;

    public ClearCacheCoroutine(Context context, ForceUpdate forceUpdate, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$request = forceUpdate;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance with the same context and request, so runs never share
        // a continuation.
        return new ClearCacheCoroutine(this.$context, this.$request, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((ClearCacheCoroutine) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        TelemetryEvents.instance.reportUpdatePromptShown(this.$context, this.$request.version);
        return E6.s_2.a;
    }
}
