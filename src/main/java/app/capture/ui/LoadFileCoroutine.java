package app.capture.ui;

import app.capture2.CaptureViewModel;
import java.io.File;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Loads the latest recording into state when its file exists. */
public final class LoadFileCoroutine extends Y5.i_2 implements g6.e_2 {
    /**
     * Runs to completion without suspending. d returns the same S5.p_2.a it passes in, not the
     * result of invokeSuspend.
     */
    public final CaptureViewModel fileSource;
    public final U.X_2 fileState;
    public final U.X_2 visibleState;

    public LoadFileCoroutine(CaptureViewModel fileSource, U.X_2 fileState, U.X_2 visibleState, Continuation completion) {
        super(2, completion);
        this.fileSource = fileSource;
        this.fileState = fileState;
        this.visibleState = visibleState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        U.X_2 fileState = this.fileState;
        U.X_2 visibleState = this.visibleState;
        return new LoadFileCoroutine(fileSource, fileState, visibleState, completion);
    }

    @Override
    public final Object d(Object p1, Object p2) {
        LoadFileCoroutine coroutine = (LoadFileCoroutine) create((q6.x_2) p1, (Continuation) p2);
        S5.p_2 tmp1_2 = S5.p_2.a;
        coroutine.invokeSuspend(tmp1_2);
        return tmp1_2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        // Any exception from the lookup or from the state writes is dropped and leaves the states
        // as they were.
        try {
            File fileObj = fileSource.findLatestRecording();
            // Both states change only for a non-null file that exists. fileState is set first, so
            // visibleState turns true only once a file is in place.
            if (fileObj != null && fileObj.exists()) {
                fileState.setValue(fileObj);
                visibleState.setValue(Boolean.TRUE);
            }
        } catch (Exception ignored) {
        }
        return S5.p_2.a;
    }
}
