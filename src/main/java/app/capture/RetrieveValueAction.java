/*
 * Coroutine body that asks CaptureUtils.listCameras for the cameras of the view model's
 * application and returns that result, turning any Throwable into an empty list.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.capture3.CaptureUtils;

public final class RetrieveValueAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final CaptureViewModel controller;

    public RetrieveValueAction(CaptureViewModel controller, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RetrieveValueAction retrieveValueAction = new RetrieveValueAction(this.controller, continuation);
        retrieveValueAction.value = obj;
        return retrieveValueAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the actions that return Unit, the result of invokeSuspend is passed back to the
        // caller here.
        return ((RetrieveValueAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(coroutineScope);
        Object createFailure;
        try {
            // Catching Throwable covers errors and cancellation exceptions too; any of them yields
            // a Result.Failure object instead of escaping.
            createFailure = CaptureUtils.listCameras(this.controller.getApplication());
        } catch (Throwable th) {
            createFailure = ResultKt.createFailure(th);
        }
        // Falls back to an empty list when listing fails
        return createFailure instanceof Result.Failure ? EmptyList.INSTANCE : createFailure;
    }
}
