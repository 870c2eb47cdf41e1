/*
 * Shows, through the owner's showError, one of two string resources, depending on whether a URI
 * was captured. The null branch uses the same id as ShowFailureMessageContinuation.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ShowUriStatusContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel owner;

    /**
     * Only tested for null; its contents are never read.
     */
    public final Uri uri;

    public ShowUriStatusContinuation(CaptureViewModel captureViewModel, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The same uri, including null, carries over to each copy.
        return new ShowUriStatusContinuation(this.owner, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowUriStatusContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Example: a non-null uri shows the first resource, and a null uri shows the second.
        this.owner.showError(this.uri != null ? this.owner.getString(2131890085) : this.owner.getString(2131890087));
        return Unit.INSTANCE;
    }
}
