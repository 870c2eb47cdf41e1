/*
 * A two-argument coroutine body tied to one CaptureViewModel that makes a single call on that
 * model and then completes with Unit.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that releases the camera. The CoroutineScope argument is only cast and is otherwise
 * ignored.
 */
public final class RefreshCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel this$0;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each create builds a fresh instance sharing the same view model, so every launch runs
        // its own body.
        return new RefreshCollector(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshCollector) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure result from resumption is rethrown here, and releaseCamera is then skipped.
        ResultKt.throwOnFailure(obj);
        this.this$0.releaseCamera();
        return Unit.INSTANCE;
    }

    /**
     * Arity 2 matches the Function2 it implements.
     */
    public RefreshCollector(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = captureViewModel;
    }
}
