/*
 * Function1 that releases one CaptureSink, ignoring the argument it is given. An AutoCloseable
 * sink is closed directly; otherwise the sink must be an ExecutorService, which is shut down and
 * waited on unless it is the common ForkJoinPool. Both index values run the same steps.
 */
package app.capture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.capture3.CaptureSink;

public final class ResourceCloser implements Function1 {
    /**
     * Selects the switch branch in invoke; both branches are identical, so any index gives the
     * same result.
     */
    public final int index;
    public final CaptureSink resource;

    public ResourceCloser(CaptureSink resource, int index) {
        this.index = index;
        this.resource = resource;
    }

    // Closes the resource; an executor is shut down and awaited until it terminates
    @Override
    public final Object invoke(Object cause) {
        switch (this.index) {
            case 0: {
                CaptureSink sink = this.resource;
                // AutoCloseable is tried first, so a sink that is both closeable and an executor
                // is only closed, not awaited.
                if (sink instanceof AutoCloseable) {
                    sink.close();
                } else {
                    if (!((Object) sink instanceof ExecutorService)) {
                        // Any other kind of sink is rejected with IllegalArgumentException and
                        // nothing is released.
                        throw new IllegalArgumentException();
                    }
                    ExecutorService executorService = (ExecutorService) (Object) sink;
                    // The common ForkJoinPool is left running, and this call returns at once for
                    // it.
                    if (executorService != ForkJoinPool.commonPool()) {
                        boolean terminated = executorService.isTerminated();
                        // An executor that has already terminated skips shutdown and waiting.
                        if (!terminated) {
                            executorService.shutdown();
                            boolean interrupted = false;
                            // Waits in one-day slices until termination; a false result after a
                            // day simply loops again, so this can block for as long as tasks keep
                            // running.
                            while (!terminated) {
                                try {
                                    terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                                } catch (InterruptedException interruptedException) {
                                    // Only the first interrupt escalates to shutdownNow; later
                                    // interrupts just retry the wait.
                                    if (!interrupted) {
                                        executorService.shutdownNow();
                                        interrupted = true;
                                    }
                                }
                            }
                            // The interrupt status cleared by the catch is set again on the thread
                            // before returning.
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                CaptureSink sink = this.resource;
                if (sink instanceof AutoCloseable) {
                    sink.close();
                } else {
                    if (!((Object) sink instanceof ExecutorService)) {
                        throw new IllegalArgumentException();
                    }
                    ExecutorService executorService = (ExecutorService) (Object) sink;
                    if (executorService != ForkJoinPool.commonPool()) {
                        boolean terminated = executorService.isTerminated();
                        if (!terminated) {
                            executorService.shutdown();
                            boolean interrupted = false;
                            while (!terminated) {
                                try {
                                    terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                                } catch (InterruptedException interruptedException) {
                                    if (!interrupted) {
                                        executorService.shutdownNow();
                                        interrupted = true;
                                    }
                                }
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
