/*
 * Runs one frame-extraction pass as a coroutine body. It reads three float and two int Compose
 * states into a RecordingConfig and asks UpdateUtils.INSTANCE.extractFrames for bitmaps from the
 * file. It then swaps those bitmaps into the shared SnapshotStateList. On success it also resets
 * thirdFlow to 0, publishes through hasItems whether any frames came back, and stores the config
 * it used in result. Once the try block is entered, loading ends up false whatever the outcome.
 */
package app.ui2;

import android.graphics.Bitmap;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import app.capture.RecordingConfig;
import app.capture.UpdateUtils;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

import kotlin.ResultKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BitmapListLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;
    public final SnapshotStateList bitmapList;
    public final MutableFloatState firstState;
    public final MutableFloatState secondState;
    public final MutableFloatState thirdState;
    public final MutableIntState firstFlow;
    public final MutableIntState secondFlow;
    public final MutableIntState thirdFlow;
    public final MutableState hasItems;
    public final MutableState result;
    public final MutableState loading;

    public BitmapListLoader(File file, SnapshotStateList bitmapList, MutableFloatState firstState, MutableFloatState secondState, MutableFloatState thirdState, MutableIntState firstFlow, MutableIntState secondFlow, MutableIntState thirdFlow, MutableState hasItems, MutableState result, MutableState loading, Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.bitmapList = bitmapList;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.firstFlow = firstFlow;
        this.secondFlow = secondFlow;
        this.thirdFlow = thirdFlow;
        this.hasItems = hasItems;
        this.result = result;
        this.loading = loading;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        File file = this.file;
        SnapshotStateList list = this.bitmapList;
        MutableFloatState minTrim = this.firstState;
        MutableFloatState maxTrim = this.secondState;
        MutableFloatState threshold = this.thirdState;
        MutableIntState frameCount = this.firstFlow;
        MutableIntState width = this.secondFlow;
        MutableIntState captureCount = this.thirdFlow;
        MutableState result = this.result;
        MutableState loading = this.loading;
        BitmapListLoader loader = new BitmapListLoader(file, list, minTrim, maxTrim, threshold, frameCount, width, captureCount, this.hasItems, result, loading, continuation);
        return loader;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a new instance through create and runs invokeSuspend on it directly. The body
        // never suspends, so all work, including the state writes, finishes on the calling thread
        // before Unit is returned.
        BitmapListLoader loader = (BitmapListLoader) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutableState loading = this.loading;
        SnapshotStateList bitmapList = this.bitmapList;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the resumed result carries a failure. This happens outside the try, so
        // loading is not reset in that case.
        ResultKt.throwOnFailure(obj);
        try {
            // Takes a snapshot of the current values: firstState, secondState and thirdState as
            // the three floats, then firstFlow and secondFlow as the two ints. thirdFlow is not
            // part of the config.
            RecordingConfig sourceConfig = new RecordingConfig(this.firstState.getFloatValue(), this.secondState.getFloatValue(), this.thirdState.getFloatValue(), this.firstFlow.getIntValue(), this.secondFlow.getIntValue());
            List list = UpdateUtils.INSTANCE.extractFrames(this.file, sourceConfig, null);
            // Each old Bitmap is recycled while the list still references it. Clearing first would
            // drop the only references this method has to them.
            ListIterator iter = bitmapList.listIterator();
            while (true) {
                ListIterator wrapper = iter;
                if (!wrapper.hasNext()) {
                    break;
                }
                Bitmap old = (Bitmap) wrapper.next();
                old.recycle();
            }
            bitmapList.clear();
            bitmapList.addAll(list);
            // thirdFlow is reset only after a successful swap. A swallowed Exception leaves it at
            // its previous value.
            this.thirdFlow.setIntValue(0);
            // true ^ isEmpty() is the negation of isEmpty(): an empty extraction stores false, and
            // one or more frames store true.
            this.hasItems.setValue(Boolean.valueOf(true ^ bitmapList.isEmpty()));
            this.result.setValue(sourceConfig);
        } catch (Exception e) {
            // a failed extraction keeps the current frames
        } finally {
            // Runs after success, after a swallowed Exception, and also when an Error keeps
            // propagating.
            loading.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
