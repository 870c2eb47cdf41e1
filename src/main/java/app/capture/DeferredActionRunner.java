/*
 * Suspend function of a scope and a number that runs one deferred action on the object it holds.
 * Actions 0 to 2 cast that object to CaptureViewModel and call finishRecording. Every other value
 * casts it to ActionHolder and invokes its action. invoke copies the runner and runs the copy's
 * body at once, discarding the number.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import app.actions.ActionHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

public final class DeferredActionRunner extends SuspendLambda implements Function3<CoroutineScope, Number, Continuation<? super Unit>, Object> {
    /**
     * Picks the branch in both methods. L$0 must match it, CaptureViewModel for 0 to 2 and
     * ActionHolder otherwise, or the cast throws ClassCastException.
     */
    public final /* synthetic */ int $action;
    public final Object L$0;

    public DeferredActionRunner(Object obj, Continuation continuation, int i) {
        super(3, continuation);
        this.$action = i;
        this.L$0 = obj;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(CoroutineScope coroutineScope, Number number, Continuation<? super Unit> continuation) {
        int i = this.$action;
        // Each case rebuilds the runner with the caller's continuation. The default case always
        // passes 3, so an action of 5 runs as 3, which still reaches the holder branch.
        switch (i) {
            case 0: {
                // The number's value is not used, but a null number still throws
                // NullPointerException here.
                number.longValue();
                // The body's return value is dropped and Unit is returned, so a failure in the
                // body shows up only as a thrown exception.
                new DeferredActionRunner(this.L$0, continuation, 0).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 1: {
                number.longValue();
                new DeferredActionRunner(this.L$0, continuation, 1).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 2: {
                number.longValue();
                new DeferredActionRunner(this.L$0, continuation, 2).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            default: {
                number.floatValue();
                new DeferredActionRunner(this.L$0, continuation, 3).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
        }
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Actions 0 to 2 finish the recording; any other runs the holder's action
        switch (this.$action) {
            case 0: {
                ResultKt.throwOnFailure(obj);
                CaptureViewModel.finishRecording((CaptureViewModel) this.L$0);
                return Unit.INSTANCE;
            }
            case 1: {
                ResultKt.throwOnFailure(obj);
                CaptureViewModel.finishRecording((CaptureViewModel) this.L$0);
                return Unit.INSTANCE;
            }
            case 2: {
                ResultKt.throwOnFailure(obj);
                CaptureViewModel.finishRecording((CaptureViewModel) this.L$0);
                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure(obj);
                ((ActionHolder) this.L$0).action.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
