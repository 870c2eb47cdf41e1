/*
 * Coroutine body that cuts one highlight clip from a video file and hands the result to a
 * callback. The constructor stores the video file, the source clip, a label, a numeric value and a
 * detail text. create copies them into a fresh task bound to the new continuation, and invoke runs
 * that copy's body once. The body passes the stored arguments and a fixed true flag to
 * HighlightAutoSlicer.sliceClip, then gives the returned clip to the callback.
 */
package app.capture3;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import highlight.HighlightClip;

public final class ClipLoadingTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final kotlin.jvm.functions.Function1 callback;
    public final File videoFile;
    public final HighlightClip clip;
    public final String label;
    public final double value;
    public final String detail;

    public ClipLoadingTask(kotlin.jvm.functions.Function1 callback, File videoFile, HighlightClip clip, String label, double value, String detail, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.videoFile = videoFile;
        this.clip = clip;
        this.label = label;
        this.value = value;
        this.detail = detail;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClipLoadingTask(this.callback, this.videoFile, this.clip, this.label, this.value, this.detail, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ClipLoadingTask task = (ClipLoadingTask) create((kotlinx.coroutines.CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body has no suspension point, so it runs to completion here and invoke returns Unit;
        // an exception from sliceClip or from the callback reaches the caller.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown here, before any slicing starts.
        ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineDispatcher dispatcher = HighlightAutoSlicer.serviceDispatcher;
        HighlightClip sliced = HighlightAutoSlicer.sliceClip(this.videoFile, this.clip, this.label, this.value, true, this.detail);
        this.callback.invoke(sliced);
        return Unit.INSTANCE;
    }
}
