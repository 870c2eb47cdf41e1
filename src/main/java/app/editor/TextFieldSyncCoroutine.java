/*
 * Suspend lambda run with a CoroutineScope receiver that starts two concurrent child jobs in that
 * scope. SyncStyleCoroutine gets the pointer input state and text style controller, and
 * SyncScrollCoroutine gets the same input state with the scroll state. create copies the three
 * captured objects into a fresh instance bound to the given scope. invoke runs it at once with
 * Unit. Neither step suspends.
 */
package app.editor;

import continuation.ContinuationImpl;

import coroutines.Builders;
import coroutines.CoroutineScope;

import functions.SuspendFunction2;

import intrinsics.CoroutineIntrinsics;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class TextFieldSyncCoroutine extends ContinuationImpl implements SuspendFunction2 {
    public Object receiver;
    public final pointer.PointerInputState inputState;
    public final TextStyleController textStyle;
    public final handles.ScrollState scrollState;

    public TextFieldSyncCoroutine(pointer.PointerInputState inputState, TextStyleController textStyle, handles.ScrollState scrollState, Continuation completion) {
        super(2, completion);
        this.inputState = inputState;
        this.textStyle = textStyle;
        this.scrollState = scrollState;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        TextFieldSyncCoroutine coroutine = new TextFieldSyncCoroutine(this.inputState, this.textStyle, this.scrollState, completion);
        coroutine.receiver = scope;
        return coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        TextFieldSyncCoroutine coroutine = (TextFieldSyncCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        base.Unit result = base.Unit.INSTANCE;
        // The return value of invokeSuspend is discarded, and invoke always returns Unit.
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        // Rethrows a failure carried in result, so neither child is launched in that case.
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) this.receiver;
        // The style job is launched before the scroll job. Both are children of the receiver scope
        // and run concurrently after this method returns.
        Builders.launch(scope, null, 4, new SyncStyleCoroutine(this.inputState, this.textStyle, null), 1);
        Builders.launch(scope, null, 4, new SyncScrollCoroutine(this.inputState, this.scrollState, null), 1);
        return base.Unit.INSTANCE;
    }
}
