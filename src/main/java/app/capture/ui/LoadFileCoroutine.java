/*
 * Looks up the latest recording through the view model. If a file comes back and still exists on
 * disk, it publishes the file to fileState and then sets visibleState to true. invoke builds a
 * fresh copy through create and runs invokeSuspend once without suspending, so the lookup and the
 * disk check run on the thread calling invoke.
 */
package app.capture.ui;

import app.capture2.CaptureViewModel;
import java.io.File;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Loads the latest recording into state when its file exists. */
public final class LoadFileCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Runs to completion without suspending. d returns the same kotlin.Unit.INSTANCE it passes in, not the
     * result of invokeSuspend.
     */
    public final CaptureViewModel fileSource;
    public final androidx.compose.runtime.MutableState fileState;
    public final androidx.compose.runtime.MutableState visibleState;

    public LoadFileCoroutine(CaptureViewModel fileSource, androidx.compose.runtime.MutableState fileState, androidx.compose.runtime.MutableState visibleState, Continuation completion) {
        super(2, completion);
        this.fileSource = fileSource;
        this.fileState = fileState;
        this.visibleState = visibleState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        androidx.compose.runtime.MutableState fileState = this.fileState;
        androidx.compose.runtime.MutableState visibleState = this.visibleState;
        return new LoadFileCoroutine(fileSource, fileState, visibleState, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a CoroutineScope or null, and p2 a Continuation, or the casts throw
        // ClassCastException.
        LoadFileCoroutine coroutine = (LoadFileCoroutine) create((kotlinx.coroutines.CoroutineScope) p1, (Continuation) p2);
        kotlin.Unit tmp1_2 = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(tmp1_2);
        return tmp1_2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        try {
            File fileObj = fileSource.findLatestRecording();
            // A null result or a path that no longer exists changes neither state. visibleState is
            // written only after fileState, so it is never set here without a file.
            if (fileObj != null && fileObj.exists()) {
                fileState.setValue(fileObj);
                visibleState.setValue(Boolean.TRUE);
            }
        } catch (Exception ignored) {
        }
        return kotlin.Unit.INSTANCE;
    }
}
