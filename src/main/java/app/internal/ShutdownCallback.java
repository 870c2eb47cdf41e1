/*
 * Wraps a LoaderCallback so the thread pool used for loading is shut down once a result arrives.
 * Each method forwards to the delegate and calls shutdown in a finally block, so the pool is shut
 * down even if the delegate throws; shutdown lets queued tasks finish but accepts no new ones.
 */
package app.internal;

import java.util.concurrent.ThreadPoolExecutor;

import app.pool.FramePool;

import app.capture.ui2.LoaderCallback;

public final class ShutdownCallback extends LoaderCallback {
    public final LoaderCallback delegate;
    public final ThreadPoolExecutor executor;

    public ShutdownCallback(LoaderCallback delegate, ThreadPoolExecutor threadPoolExecutor) {
        this.delegate = delegate;
        this.executor = threadPoolExecutor;
    }

    @Override // app.capture.ui2.LoaderCallback
    public final void onFailed(Throwable th) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            this.delegate.onFailed(th);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }

    @Override // app.capture.ui2.LoaderCallback
    public final void onLoaded(FramePool framePool) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            this.delegate.onLoaded(framePool);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }
}
