/*
 * Suspend lambda that runs in a CoroutineScope receiver. Each call to invoke builds a fresh copy
 * through create, binds the scope and runs it with Unit. invokeSuspend launches two child
 * coroutines in that scope, first CleanupInputCoroutine and then CleanupStyleCoroutine, both
 * sharing the same pointer input state and text style controller. It returns the second launch's
 * result directly, without suspending itself.
 */
package app.editor;

import continuation.ContinuationImpl;

import coroutines.Builders;
import coroutines.CoroutineScope;

import functions.SuspendFunction2;

import intrinsics.CoroutineIntrinsics;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class TextFieldCleanupCoroutine extends ContinuationImpl implements SuspendFunction2 {
    public Object receiver;
    public final pointer.PointerInputState inputState;
    public final TextStyleController textStyle;

    public TextFieldCleanupCoroutine(pointer.PointerInputState inputState, TextStyleController textStyle, Continuation completion) {
        super(2, completion);
        this.inputState = inputState;
        this.textStyle = textStyle;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        // The captured state and style are copied into a new instance, and the scope goes into
        // receiver, so each invocation keeps its own scope.
        TextFieldCleanupCoroutine coroutine = new TextFieldCleanupCoroutine(this.inputState, this.textStyle, completion);
        coroutine.receiver = scope;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        // Rethrows a failure carried in result before anything is launched.
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
        Builders.launch(coroutineScope, null, 4, new CleanupInputCoroutine(this.inputState, this.textStyle, null), 1);
        // Both coroutines are launched with the same arguments, so they start in this order and
        // run concurrently as children of the receiver scope.
        return Builders.launch(coroutineScope, null, 4, new CleanupStyleCoroutine(this.inputState, this.textStyle, null), 1);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TextFieldCleanupCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(base.Unit.INSTANCE);
    }
}
