package app.firstrun;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.capture3.TelemetryEvents;
import updates.UpdateAvailable;

/**
 * Reports that the update prompt was shown for the version of the captured update info. This is
 * the same report ClearCacheCoroutine makes, but the version comes from an UpdateAvailable instead
 * of a ForceUpdate.
 */
public final class ApplyInfoCoroutine extends L6.i_2 implements T6.e_2 {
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
    public final Object e(Object obj, Object obj2) {
        return ((ApplyInfoCoroutine) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        TelemetryEvents.instance.reportUpdatePromptShown(this.$context, this.$info.version);
        return E6.s_2.a;
    }
}
