/*
 * Coroutine body that writes a highlight reel draft to a file and, only when
 * ReelPlannerKt.writeDraft reports success, increments HighlightAutoSlicer.draftRevision by one.
 * Any failure inside the save, including the write throwing, is logged as a warning and swallowed,
 * so a failed save does not fail the coroutine.
 */
package app.capture3;

import android.util.Log;

import highlight.HighlightReelPlan;
import highlight.ReelPlannerKt;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class SaveDraftTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final File file;
    public final HighlightReelPlan store;

    public SaveDraftTask(File file, HighlightReelPlan store, Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.store = store;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        SaveDraftTask task = new SaveDraftTask(this.file, this.store, completion);
        task.scope = value;
        return task;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each invoke builds a fresh task bound to the given completion and runs its body at once;
        // the body has no suspension point.
        return ((SaveDraftTask)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object unit = Unit.INSTANCE;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure, before any file work starts.
        ResultKt.throwOnFailure(result);
        final File file = this.file;
        final HighlightReelPlan plan = this.store;

        Throwable failure = null;
        try {
            if (ReelPlannerKt.writeDraft(file, plan)) {
                // Atomically bump the draft revision counter.
                MutableStateFlow revision = HighlightAutoSlicer.draftRevision;
                Object current;
                long next;
                // This is a read-then-compareAndSet retry loop. If another thread changes the
                // value between the read and the swap, the loop re-reads, so two concurrent saves
                // starting from 4 end at 6, not 5.
                do {
                    current = revision.getValue();
                    next = ((Number) current).longValue() + 1L;
                } while (!revision.compareAndSet(current, next));
            }
        } catch (Throwable e) {
            failure = e;
        }

        if (failure != null) {
            Log.w("HighlightAutoSlicer", "save draft failed: " + failure.getMessage());
        }

        return unit;
    }
}
