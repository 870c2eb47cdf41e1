/*
 * Publishes an update-check result to the view model's toastFlow and shows a long toast whose text
 * depends on the result's subtype. invoke builds a fresh copy through create and runs
 * invokeSuspend once without suspending. The launcher supplies three strings: one for the
 * no-update case, a template for available updates, and a fallback for failed checks. Force-update
 * and deprecation results carry their own message.
 */
package app.capture.ui;

import android.content.Context;
import android.widget.Toast;
import app.capture.CheckFailed;
import app.capture.DeprecatedNotice;
import app.capture.ForceUpdate;
import app.capture.NoUpdate;
import app.capture.ProbeResult;
import app.capture.UpdateAvailable;
import app.capture2.CaptureViewModel;
import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Show user-facing toast for update check result */
public final class ShowResultToastCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final CaptureViewModel viewModel;
    public final ProbeResult result;
    public final String messageKey;
    public final String messageFormat;
    public final String fallbackMessage;
    public final Context context;

    public ShowResultToastCoroutine(CaptureViewModel viewModel, ProbeResult result, String messageKey, String messageFormat, String fallbackMessage, Context context, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.result = result;
        this.messageKey = messageKey;
        this.messageFormat = messageFormat;
        this.fallbackMessage = fallbackMessage;
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        String fallbackMessage = this.fallbackMessage;
        Context context = this.context;
        return new ShowResultToastCoroutine(viewModel, result, messageKey, messageFormat, fallbackMessage, context, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ShowResultToastCoroutine coroutine = (ShowResultToastCoroutine) create((kotlinx.coroutines.CoroutineScope) p1, (Continuation) p2);
        kotlin.Unit tmp1_2 = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(tmp1_2);
        return tmp1_2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        kotlinx.coroutines.flow.MutableStateFlow targetFlow = viewModel.toastFlow;
        // this.result is the probe passed to the constructor, not the invokeSuspend parameter of
        // the same name. The flow is written before a message is chosen, so it updates even if the
        // branch below throws.
        ProbeResult probeResult = this.result;
        targetFlow.setValue(probeResult);
        String message;
        if (probeResult instanceof NoUpdate) {
            message = this.messageKey;
        } else if (probeResult instanceof UpdateAvailable) {
            String version = ((UpdateAvailable) probeResult).version;
            String template = messageFormat;
            // Every "%1$s" in the template is replaced case-sensitively: "Get %1$s now" with
            // version "abc" gives "Get abc now", and a template without the marker is shown
            // unchanged.
            message = kotlin.text.StringsKt.replace(template, "%1$s", version, false);
        } else if (probeResult instanceof ForceUpdate) {
            message = ((ForceUpdate) probeResult).getMessage();
        } else if (probeResult instanceof DeprecatedNotice) {
            message = ((DeprecatedNotice) probeResult).getMessage();
        } else if (probeResult instanceof CheckFailed) {
            message = fallbackMessage;
        } else {
            // A ProbeResult of any type other than these five throws here, after toastFlow was
            // already set, and no toast is shown.
            throw new NoWhenBranchMatchedException();
        }
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(context, message, 1).show();
        return kotlin.Unit.INSTANCE;
    }
}
