/*
 * Thread factory whose kind, fixed at construction, selects one of four fixed thread names. Every
 * thread it creates is a daemon, so none of them keeps the JVM running.
 */
package app.capture3;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int i) {
        this.kind = i;
    }

    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable, "hl-autoslicer");
                thread.setDaemon(true);
                // Only kind 0 also lowers its thread to priority 1, which is Thread.MIN_PRIORITY.
                thread.setPriority(1);
                return thread;
            case 1:
                Thread thread2 = new Thread(runnable, "DirectorStreamIO");
                thread2.setDaemon(true);
                return thread2;
            case 2:
                Thread thread3 = new Thread(runnable, "DirectorStreamWatch");
                thread3.setDaemon(true);
                return thread3;
            // Every kind other than 0, 1 or 2 lands here, negative values included.
            default:
                Thread thread4 = new Thread(runnable, "acme-link-receiver");
                thread4.setDaemon(true);
                return thread4;
        }
    }
}
