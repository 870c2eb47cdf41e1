/*
 * Coroutine body that prunes a highlight clip manifest down to a set of kept event IDs. It reads
 * the manifest from the given file and deletes from disk every clip file whose event ID is not in
 * the keep set. It then writes the manifest back to that same file, listing only the kept clips in
 * their original order. If no manifest is read, nothing changes. Any failure while reading,
 * deleting or writing is caught and logged as a warning, so the coroutine always completes with
 * Unit.
 */
package app.capture3;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.android.ClipManifest;
import highlight.HighlightClipManifest;
import highlight.Clip;

public final class OrphanClipRemover extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object state;
    public final File file;
    public final Set keepIds;

    public OrphanClipRemover(File file, Set set, Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.keepIds = set;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        OrphanClipRemover remover = new OrphanClipRemover(this.file, this.keepIds, continuation);
        // The scope passed to create is kept in state, and the body reads it back as its
        // CoroutineScope.
        remover.state = obj;
        return remover;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        OrphanClipRemover remover = (OrphanClipRemover) create((kotlinx.coroutines.CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body has no suspension point, so all of the pruning finishes inside this call.
        remover.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.state;
        File file = this.file;
        Object outcome;
        try {
            HighlightClipManifest manifest = ClipManifest.readManifest(file);
            if (manifest != null) {
                List clips = manifest.getClips();
                Set keep = this.keepIds;
                // Delete the files of clips that are not kept
                Iterator iterator = clips.iterator();
                // File.delete returns false instead of throwing when a file is already gone, so a
                // missing clip file does not stop the loop.
                while (iterator.hasNext()) {
                    Clip clip = (Clip) iterator.next();
                    if (!keep.contains(clip.getEventId())) {
                        new File(clip.getPath()).delete();
                    }
                }
                kotlinx.coroutines.CoroutineDispatcher dispatcher = HighlightAutoSlicer.serviceDispatcher;
                ArrayList kept = new ArrayList<>();
                // A second pass over the same list keeps the clips whose event ID is in the set.
                // With clips A, B and C and keep set {A, C}, B's file is deleted and the written
                // manifest lists A and then C.
                Iterator iterator2 = clips.iterator();
                while (iterator2.hasNext()) {
                    Object next = iterator2.next();
                    if (keep.contains(((Clip) next).getEventId())) {
                        kept.add(next);
                    }
                }
                HighlightAutoSlicer.writeManifest(file, HighlightClipManifest.copyWithDefaults(manifest, null, null, 0, kept, null, null, null, null, 991));
            }
            outcome = unit;
        } catch (Throwable th) {
            outcome = ResultKt.createFailure(th);
        }
        // Takes the exception out of a failure outcome, or null on success, so only failures are
        // logged.
        Throwable failure = (outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null);
        if (failure != null) {
            android.util.Log.w("HighlightAutoSlicer", "remove unkept clips failed: " + failure.getMessage());
        }
        return unit;
    }
}
