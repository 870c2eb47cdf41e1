/*
 * Coroutine body that refreshes the captured view model's settings object and completes with Unit.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshSettingsJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ CaptureViewModel host;

    public RefreshSettingsJob(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.host = captureViewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Each call makes a fresh copy through create and runs its body straight away. The body
        // never suspends, so it finishes before invoke returns.
        return ((RefreshSettingsJob) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored; only the view model is carried over.
        return new RefreshSettingsJob(this.host, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown here, so refresh is skipped in that case.
        ResultKt.throwOnFailure(obj);
        host.settings.refresh();
        return Unit.INSTANCE;
    }
}
