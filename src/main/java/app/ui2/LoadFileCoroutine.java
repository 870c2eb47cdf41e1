/*
 * Looks up the newest video file through the CaptureViewModel and, if one exists on disk,
 * publishes it to two Compose states: the file itself and a flag that turns playback on. The body
 * runs once per invoke on a fresh instance and never suspends, so the lookup executes on the
 * launching dispatcher. Nothing changes when no file is found.
 */
package app.ui2;

import java.io.File;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import app.capture2.CaptureViewModel;

public final class LoadFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel owner;
    public final MutableState<File> $latestVideoFile$delegate;
    public final MutableState<Boolean> $showPlayback$delegate;

    public LoadFileCoroutine(CaptureViewModel captureViewModel, MutableState<File> mutableState, MutableState<Boolean> mutableState2, Continuation continuation) {
        super(2, continuation);
        this.owner = captureViewModel;
        this.$latestVideoFile$delegate = mutableState;
        this.$showPlayback$delegate = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadFileCoroutine(this.owner, this.$latestVideoFile$delegate, this.$showPlayback$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadFileCoroutine loadFileCoroutine = (LoadFileCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // invoke ignores what invokeSuspend returns and always yields Unit.
        loadFileCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        try {
            File fileFindLatestVideoFile = this.owner.findLatestVideoFile();
            // A null result and a path that is missing on disk are both treated as having no
            // recording; a file must exist before either state changes.
            if (fileFindLatestVideoFile != null && fileFindLatestVideoFile.exists()) {
                // The file is stored before the flag is raised, so anything that reacts to the
                // flag already finds the file set.
                this.$latestVideoFile$delegate.setValue(fileFindLatestVideoFile);
                this.$showPlayback$delegate.setValue(Boolean.TRUE);
            }
        } catch (Exception unused) {
            // Playback is simply not shown when the lookup fails.
        }
        return Unit.INSTANCE;
    }
}
