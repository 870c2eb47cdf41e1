/*
 * Reports the outcome of a file-producing step. It shows one of two messages, chosen by the
 * success flag, through the owner's showError, and then passes the outcome to the result callback.
 * All four captured values are set once in the constructor and copied unchanged into each create.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import java.io.File;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.director.ResultCallback;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NotifyResultAltContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Picks both the message resource and whether the file is handed on.
     */
    public final boolean success;

    public final ResultCallback callback;
    public final File file;

    public final CaptureViewModel owner;

    public NotifyResultAltContinuation(CaptureViewModel captureViewModel, boolean success, ResultCallback callback, File file, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
        this.success = success;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotifyResultAltContinuation(this.owner, this.success, this.callback, this.file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NotifyResultAltContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        boolean success = this.success;
        // showError is called on both branches; only the resource id changes with success.
        this.owner.showError(this.owner.getString(success ? 2131890036 : 2131890035));
        // The callback gets the file only on success; on failure it receives false and null, even
        // when file was set.
        this.callback.e(Boolean.valueOf(success), success ? this.file : null);
        return Unit.INSTANCE;
    }
}
