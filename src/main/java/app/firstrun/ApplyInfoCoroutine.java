package app.firstrun;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.capture3.TelemetryEvents;
import app.capture3.UpdateAvailable;

/**
 * Reports that the update prompt was shown for the version of the captured update info. This is
 * the same report ClearCacheCoroutine makes, but the version comes from an UpdateAvailable instead
 * of a ForceUpdate.
 */
public final class ApplyInfoCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context $context;
    public final UpdateAvailable $info;

    public ApplyInfoCoroutine(Context context, UpdateAvailable updateAvailable, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$info = updateAvailable;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplyInfoCoroutine(this.$context, this.$info, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ApplyInfoCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        TelemetryEvents.INSTANCE.reportUpdatePromptShown(this.$context, this.$info.getVersion());
        return kotlin.Unit.INSTANCE;
    }
}
