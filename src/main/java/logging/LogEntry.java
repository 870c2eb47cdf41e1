/*
 * A plain mutable record of one queued log call: time, level, tag and message.
 */
package logging;

public final class LogEntry {
    public long timeMillis;
    public int level;
    public String tag;
    public String message;
}
