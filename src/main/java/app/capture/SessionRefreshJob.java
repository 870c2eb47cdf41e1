/*
 * Coroutine body that lists the cameras available to the view model's application and returns that
 * list, or an empty list if the lookup throws.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import java.util.List;

import app.capture3.CaptureUtils;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SessionRefreshJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super List<?>>, Object> {

    /**
     * Holds the scope passed to create; the body does not read it.
     */
    public Object L$0;
    public final /* synthetic */ CaptureViewModel host;

    public SessionRefreshJob(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.host = captureViewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super List<?>> continuation) {
        // invoke always runs a fresh copy from create, which records the scope in L$0.
        return ((SessionRefreshJob) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        SessionRefreshJob sessionRefreshJob = new SessionRefreshJob(this.host, continuation);
        sessionRefreshJob.L$0 = obj;
        return sessionRefreshJob;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.host;
        Object result;
        try {
            // Every Throwable from listCameras is caught, errors as well as exceptions, and turned
            // into a failure value instead of propagating.
            result = CaptureUtils.listCameras(captureViewModel.getApplication());
        } catch (Throwable th) {
            // createFailure wraps the throwable in Result.Failure, the type that the return line
            // tests for. For example, a SecurityException here gives an empty list.
            result = ResultKt.createFailure(th);
        }
        // A failed lookup yields an empty list
        return result instanceof Result.Failure ? EmptyList.INSTANCE : result;
    }
}
