package app.capture.ui;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Sets the text state and marks it ready. */
public final class SetTextStateCoroutine extends Y5.i_2 implements g6.e_2 {
    /**
     * readyState turns true only after textState holds text, so ready never appears ahead of the
     * text.
     */
    public final String text;
    public final U.X_2 textState;
    public final U.X_2 readyState;

    public SetTextStateCoroutine(String text, U.X_2 textState, U.X_2 readyState, Continuation completion) {
        super(2, completion);
        this.text = text;
        this.textState = textState;
        this.readyState = readyState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        U.X_2 textState = this.textState;
        U.X_2 readyState = this.readyState;
        return new SetTextStateCoroutine(text, textState, readyState, completion);
    }

    @Override
    public final Object d(Object p1, Object p2) {
        SetTextStateCoroutine coroutine = (SetTextStateCoroutine) create((q6.x_2) p1, (Continuation) p2);
        S5.p_2 tmp1_1 = S5.p_2.a;
        coroutine.invokeSuspend(tmp1_1);
        return tmp1_1;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        String finalText = text;
        // text is stored unchanged, null included.
        textState.setValue(finalText);
        Boolean ready = Boolean.TRUE;
        readyState.setValue(ready);
        return S5.p_2.a;
    }
}
