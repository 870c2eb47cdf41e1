package app.capture;


import app.capture2.CaptureViewModel;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ShowUriStatusContinuation extends L6.i_2 implements T6.e_2 {
    public final CaptureViewModel owner;

    public final Uri uri;

    public ShowUriStatusContinuation(CaptureViewModel captureViewModel, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The uri is carried into each new instance, so a rerun picks the same message.
        return new ShowUriStatusContinuation(this.owner, this.uri, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((ShowUriStatusContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // A null uri selects 2131890087, the same id ShowFailureMessageContinuation shows. Any
        // non-null uri selects 2131890085.
        this.owner.showError(this.uri != null ? this.owner.getString(2131890085) : this.owner.getString(2131890087));
        return E6.s_2.a;
    }
}
