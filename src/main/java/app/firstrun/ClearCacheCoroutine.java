/*
 * Reports the update-prompt-shown telemetry event once, using the version carried by the captured
 * ForceUpdate request, then finishes without suspending. create rebinds the captured context and
 * request to a new continuation, and invoke runs that copy at once with Unit as the resume value.
 */
package app.firstrun;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.capture3.ForceUpdate;
import app.capture3.TelemetryEvents;

public final class ClearCacheCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context $context;
    public final ForceUpdate $request;

    public ClearCacheCoroutine(Context context, ForceUpdate forceUpdate, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$request = forceUpdate;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearCacheCoroutine(this.$context, this.$request, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearCacheCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown before any telemetry is sent.
        ResultKt.throwOnFailure(obj);
        TelemetryEvents.INSTANCE.reportUpdatePromptShown(this.$context, this.$request.getVersion());
        return kotlin.Unit.INSTANCE;
    }
}
