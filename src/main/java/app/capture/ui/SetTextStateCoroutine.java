/*
 * Writes a captured string into textState and then sets readyState to true, as a coroutine body
 * that never suspends. invoke builds a fresh copy through create and runs invokeSuspend once, so
 * both writes happen synchronously on the caller's thread before invoke returns Unit.
 */
package app.capture.ui;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Sets the text state and marks it ready. */
public final class SetTextStateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String text;
    public final androidx.compose.runtime.MutableState textState;
    public final androidx.compose.runtime.MutableState readyState;

    public SetTextStateCoroutine(String text, androidx.compose.runtime.MutableState textState, androidx.compose.runtime.MutableState readyState, Continuation completion) {
        super(2, completion);
        this.text = text;
        this.textState = textState;
        this.readyState = readyState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        androidx.compose.runtime.MutableState textState = this.textState;
        androidx.compose.runtime.MutableState readyState = this.readyState;
        return new SetTextStateCoroutine(text, textState, readyState, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a CoroutineScope or null, and p2 a Continuation, or the casts throw
        // ClassCastException.
        SetTextStateCoroutine coroutine = (SetTextStateCoroutine) create((kotlinx.coroutines.CoroutineScope) p1, (Continuation) p2);
        kotlin.Unit tmp1_1 = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(tmp1_1);
        return tmp1_1;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        // text is stored as given, null or empty included. readyState is written after it and is
        // set to true even when it already was.
        String finalText = text;
        textState.setValue(finalText);
        Boolean ready = Boolean.TRUE;
        readyState.setValue(ready);
        return kotlin.Unit.INSTANCE;
    }
}
