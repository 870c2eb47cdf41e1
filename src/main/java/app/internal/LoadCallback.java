/*
 * Receives the outcome of one emoji font load and records it in a LoaderState. On failure it
 * defers to the controller's onLoadFailed. On success it stores the pool and builds a TaggedHolder
 * from it with the controller's processor factory and filter. It then sets the controller's load
 * state to 1 and posts the drained callbacks to the main handler.
 */
package app.internal;

import app.holder.TaggedHolder;

import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

import app.pool.FramePool;

import app.capture.ui2.CodepointSets;
import app.capture.ui2.LoaderCallback;

public final class LoadCallback extends LoaderCallback {
    public final LoaderState state;

    public LoadCallback(LoaderState state) {
        this.state = state;
    }

    @Override // app.capture.ui2.LoaderCallback
    public void onFailed(Throwable th) {
        this.state.config.onLoadFailed(th);
    }

    @Override // app.capture.ui2.LoaderCallback
    public void onLoaded(FramePool framePool) {
        LoaderState loaderState = this.state;
        loaderState.result = framePool;
        EmojiController controller = loaderState.config;
        loaderState.loader = new TaggedHolder(loaderState.result, controller.processorFactory, controller.processorFilter, Build.VERSION.SDK_INT >= 34 ? IntArraySets.emptyIntArraySet() : CodepointSets.defaultSet());
        EmojiController controller2 = this.state.config;
        controller2.getClass();
        ArrayList arrayList = new ArrayList();
        ReadWriteLock readWriteLock = (ReadWriteLock) controller2.initLock;
        // Setting the state and moving the callbacks out happen in one write-lock hold, so code
        // using that lock never sees state 1 with callbacks still queued.
        readWriteLock.writeLock().lock();
        try {
            controller2.loadState = 1;
            arrayList.addAll(controller2.initCallbacks);
            controller2.initCallbacks.clear();
        } finally {
            readWriteLock.writeLock().unlock();
        }
        controller2.mainHandler.post(new DispatchRunnable(arrayList, controller2.loadState, null));
    }
}
