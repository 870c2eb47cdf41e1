/*
 * Consumes log entries from a blocking queue on its own thread and writes each one through the
 * printer's appendLog until the thread is interrupted.
 */
package logging;

import java.util.concurrent.LinkedBlockingQueue;

public final class LogWriterThread implements Runnable {
    public final FileLogPrinter printer;
    public final LinkedBlockingQueue queue;
    public volatile boolean running;

    public LogWriterThread(FileLogPrinter printer) {
        this.printer = printer;
        this.queue = new LinkedBlockingQueue();
    }

    @Override
    public final void run() {
        while (true) {
            try {
                // take blocks while the queue is empty.
                LogEntry entry = (LogEntry) this.queue.take();
                if (entry == null) {
                    return;
                }
                FileLogPrinter.appendLog(printer, entry.timeMillis, entry.level, entry.tag, entry.message);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Clearing running under the same lock that println uses lets the next println
                // start a fresh thread for any entries still queued.
                synchronized (this) {
                    this.running = false;
                    return;
                }
            }
        }
    }
}
