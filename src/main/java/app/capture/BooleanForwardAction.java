/*
 * A five-argument coroutine body bound to one CaptureViewModel: each call builds a fresh instance,
 * keeps only the first argument as a boolean, and returns whatever getCaptureConfig gives for that
 * boolean.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function5;

public final class BooleanForwardAction extends SuspendLambda implements Function5<Object, Object, Object, Object, Object, Object> {
    public boolean Z$0;
    public final CaptureViewModel this$0;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object serializable) {
        boolean zBooleanValue = ((Boolean) obj).booleanValue();
        ((Number) obj2).longValue();
        ((Boolean) obj3).getClass();
        Continuation continuation = (Continuation) serializable;
        // A new instance per call keeps Z$0 separate between concurrent invocations.
        BooleanForwardAction anonymousClass1 = new BooleanForwardAction(this.this$0, continuation);
        anonymousClass1.Z$0 = zBooleanValue;
        return anonymousClass1.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        return this.this$0.getCaptureConfig(this.Z$0);
    }

    public BooleanForwardAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(5, continuation);
        this.this$0 = captureViewModel;
    }
}
