package app.capture;


import app.capture2.CaptureViewModel;
import java.io.File;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import app.callback.ResultCallback;

public final class NotifyResultAltContinuation extends L6.i_2 implements T6.e_2 {

    public final boolean success;

    public final ResultCallback callback;
    public final File file;

    public final CaptureViewModel owner;

    public NotifyResultAltContinuation(CaptureViewModel captureViewModel, boolean success, ResultCallback callback, File file, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
        this.success = success;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotifyResultAltContinuation(this.owner, this.success, this.callback, this.file, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // The first argument is only cast; a wrong type throws ClassCastException.
        return ((NotifyResultAltContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        boolean success = this.success;
        // The message is shown before the callback is invoked.
        this.owner.showError(this.owner.getString(success ? 2131890036 : 2131890035));
        // On failure the callback always gets null instead of the file, even when a file was
        // given.
        this.callback.e(Boolean.valueOf(success), success ? this.file : null);
        return E6.s_2.a;
    }
}
