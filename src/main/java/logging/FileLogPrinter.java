/*
 * Writes log lines to files in a directory through a background worker. println stamps each call
 * with the current time, starts the worker thread if it is not running, and queues an entry, and
 * the worker passes each entry to appendLog. appendLog chooses or reuses the target file through
 * the name provider and the shared file-state holder. It rolls an oversized file to a .bak copy,
 * then flattens the line, writes it and flushes.
 */
package logging;

import app.holder.TaggedHolder;

import cleaning.CleanPolicy;

import java.io.BufferedWriter;
import java.io.File;

import settings.ConfigHolder;

public final class FileLogPrinter implements sink.LogSink {
    public final ConfigHolder config;
    public final naming.FileNameProvider nameGenerator;
    public final String logDir;
    public final CleanPolicy cleaner;
    public final com.elvishew.xlog.flattener.a_2 flattener;
    /**
     * Holds the current file name (primary), the File (secondary) and the open BufferedWriter
     * (tertiary); appendLog reads and replaces these.
     */
    public final TaggedHolder fileState;
    /**
     * Also serves as the lock that guards its running flag when the thread is started.
     */
    public volatile LogWriterThread worker;

    public FileLogPrinter(builder.PrinterParams params) {
        this.logDir = (String) params.logDir;
        this.nameGenerator = (naming.FileNameProvider) params.nameGenerator;
        this.config = (ConfigHolder) params.config;
        this.cleaner = (CleanPolicy) params.cleaner;
        this.flattener = (com.elvishew.xlog.flattener.a_2) params.flattener;
        this.fileState = (TaggedHolder) params.fileState;
        this.worker = new LogWriterThread(this);
        File logDir = new File(this.logDir);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
    }

    public static void appendLog(FileLogPrinter printer, long timeMillis, int level, String tag, String message) {
        String fileName;
        boolean isWriterReady = false;
        String lastFileName = (String) printer.fileState.primary;
        BufferedWriter writer = (BufferedWriter) printer.fileState.tertiary;
        // The writer counts as ready only if it exists and its file is still on disk, so a log
        // file deleted externally leads to a reopen.
        if (writer != null && ((File) printer.fileState.secondary).exists()) {
            isWriterReady = true;
        }
        // A name is generated when there is no previous file, when the writer is not ready, or
        // when the provider reports that names can change; otherwise the last name is reused
        // without asking the provider.
        if (lastFileName == null || !isWriterReady || printer.nameGenerator.isFileNameChangeable()) {
            // The name is based on the current time, not on the entry's timestamp, so a queued
            // entry goes to whichever file is current when it is written.
            fileName = printer.nameGenerator.generateFileName(level, System.currentTimeMillis());
            if (fileName == null || fileName.trim().length() == 0) {
                diagnostics.DiagnosticLog logger = diagnostics.DiagnosticLog.INSTANCE;
                logger.error("File name should not be empty, ignore log: " + message);
                return;
            } else if (!fileName.equals(lastFileName) || !isWriterReady) {
                printer.fileState.closeWriter();
                File[] files = new File(printer.logDir).listFiles();
                if (files != null) {
                    for (File file : files) {
                        // every existing file is kept
                    }
                }
                File newFile = new File(printer.logDir, fileName);
                // If the open fails, the entry is dropped.
                if (!printer.fileState.openFile(newFile)) {
                    return;
                }
            } else {
                fileName = lastFileName;
            }
        } else {
            fileName = lastFileName;
        }
        File file = (File) printer.fileState.secondary;
        backup.SizeBackupPolicy policy = (backup.SizeBackupPolicy) printer.config.backupPolicy;
        // An oversized file is moved to a single ".bak" copy and a fresh file is opened.
        if (file.length() > policy.maxSize) {
            printer.fileState.closeWriter();
            String oldName = file.getName();
            String oldPath = file.getParent();
            File bakFile = new File(oldPath, oldName + ".bak");
            if (bakFile.exists()) {
                bakFile.delete();
            }
            file.renameTo(new File(oldPath, oldName + ".bak"));
            File newFile2 = new File(printer.logDir, fileName);
            if (!printer.fileState.openFile(newFile2)) {
                return;
            }
        }
        String flattenedLog = printer.flattener.flatten(timeMillis, level, tag, message).toString();
        // Flushing after each line puts every entry on disk at once. A write failure is only
        // logged, and that entry is lost.
        try {
            ((BufferedWriter) printer.fileState.tertiary).write(flattenedLog);
            ((BufferedWriter) printer.fileState.tertiary).newLine();
            ((BufferedWriter) printer.fileState.tertiary).flush();
        } catch (Exception e) {
            diagnostics.DiagnosticLog logger2 = diagnostics.DiagnosticLog.INSTANCE;
            logger2.warn("append log failed: " + e.getMessage());
        }
    }

    @Override
    public final void println(int level, String tag, String msg) {
        long timeMillis = System.currentTimeMillis();
        boolean needStartWorker;
        // The flag is checked under the worker's lock and checked again inside the second block,
        // so two callers that race here start only one thread.
        synchronized (this.worker) {
            needStartWorker = !this.worker.running;
        }
        if (needStartWorker) {
            synchronized (this.worker) {
                if (!this.worker.running) {
                    new Thread(this.worker).start();
                    LogWriterThread logWriterThread = this.worker;
                    logWriterThread.running = true;
                }
            }
        }
        Object item = new LogEntry();
        LogEntry logEntry = (LogEntry) item;
        logEntry.timeMillis = timeMillis;
        logEntry.level = level;
        logEntry.tag = tag;
        logEntry.message = msg;
        LogWriterThread logWriterThread = this.worker;
        try {
            // The queue has no capacity bound, so put does not wait for space. If the thread is
            // interrupted, the entry is dropped and the interrupt status is restored.
            logWriterThread.queue.put(item);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
}
