/*
 * Builds a RecordingConfig from five state holders and extracts frames from cacheDir with it. It
 * then recycles every bitmap already in bitmapList and replaces the list's contents with the new
 * frames. d makes a fresh copy through create and runs invokeSuspend once, and nothing suspends,
 * so the whole swap runs on the thread calling d. On success, hasItemsState gets whether any frame
 * came back and resultState gets the config. busyState is set to false whether or not extraction
 * worked.
 */
package app.capture.ui;

import android.graphics.Bitmap;
import app.capture.RecordingConfig;
import app.capture.UpdateUtils;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Extracts frames from a file into the bitmap list, recycling the previous bitmaps. */
public final class CacheCleanupCoroutine extends Y5.i_2 implements g6.e_2 {
    public final File cacheDir;
    public final e0.t bitmapList;
    public final U.a0_2 widthState;
    public final U.a0_2 heightState;
    public final U.a0_2 depthState;
    public final U.b0_2 maxWidthState;
    public final U.b0_2 maxHeightState;
    public final U.b0_2 trimState;
    public final U.X_2 hasItemsState;
    public final U.X_2 resultState;
    public final U.X_2 busyState;

    public CacheCleanupCoroutine(File cacheDir, e0.t bitmapList, U.a0_2 widthState, U.a0_2 heightState, U.a0_2 depthState, U.b0_2 maxWidthState, U.b0_2 maxHeightState, U.b0_2 trimState, U.X_2 hasItemsState, U.X_2 resultState, U.X_2 busyState, Continuation completion) {
        super(2, completion);
        this.cacheDir = cacheDir;
        this.bitmapList = bitmapList;
        this.widthState = widthState;
        this.heightState = heightState;
        this.depthState = depthState;
        this.maxWidthState = maxWidthState;
        this.maxHeightState = maxHeightState;
        this.trimState = trimState;
        this.hasItemsState = hasItemsState;
        this.resultState = resultState;
        this.busyState = busyState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        U.X_2 resultState = this.resultState;
        U.X_2 busyState = this.busyState;
        return new CacheCleanupCoroutine(cacheDir, bitmapList, widthState, heightState, depthState, maxWidthState, maxHeightState, trimState, hasItemsState, resultState, busyState, completion);
    }

    @Override
    public final Object d(Object p1, Object p2) {
        // p1 must be a q6.x_2 or null, or the cast throws; beyond the cast, create ignores it. The
        // copy shares every state holder and binds the new completion.
        CacheCleanupCoroutine coroutine = (CacheCleanupCoroutine) create((q6.x_2) p1, (Continuation) p2);
        S5.p_2 tmp1_2 = S5.p_2.a;
        coroutine.invokeSuspend(tmp1_2);
        return tmp1_2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        U.X_2 busyState = this.busyState;
        e0.t mutableBitmapList = this.bitmapList;
        X5.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        try {
            // Arguments go in as width, height, depth, max width and max height, each read through
            // k() at this moment.
            RecordingConfig config = new RecordingConfig(widthState.k(), heightState.k(), depthState.k(), maxWidthState.k(), maxHeightState.k());
            // Extraction runs before anything is recycled, so if it throws, the old bitmaps stay
            // in the list untouched and still usable.
            List frames = UpdateUtils.extractFrames(cacheDir, config, null);
            // Every old bitmap is recycled before the list is cleared, so none may be drawn after
            // this. The new frames are added only afterwards, so they are never recycled here.
            ListIterator iterator = mutableBitmapList.listIterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Bitmap bitmap = (Bitmap) iterator.next();
                bitmap.recycle();
            }
            mutableBitmapList.clear();
            mutableBitmapList.addAll((Collection) frames);
            trimState.l(0);
            // An empty extraction leaves an empty list and writes false; one or more frames writes
            // true.
            boolean notEmpty = !mutableBitmapList.isEmpty();
            hasItemsState.setValue(Boolean.valueOf(notEmpty));
            resultState.setValue(config);
        } catch (Exception ignored) {
        } finally {
            // Runs on success, on a caught Exception and on an escaping Error alike, so the busy
            // flag is always cleared.
            busyState.setValue(Boolean.FALSE);
        }
        return S5.p_2.a;
    }
}
