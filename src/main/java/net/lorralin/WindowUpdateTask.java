/*
 * Queued task that writes the window increment for streamId through connection.L.j; an IOException
 * is passed to connection.b(2, 2, e) instead of being thrown, and a() then returns -1.
 */
package net.lorralin;

import java.io.IOException;

public final class WindowUpdateTask extends u7.a_2 {
    public final TaskResult connection;
    public final int streamId;
    /**
     * Held as a long and handed to L.j unchanged.
     */
    public final long increment;

    public WindowUpdateTask(String string, TaskResult connection, int n, long increment) {
        this.connection = connection;
        this.streamId = n;
        this.increment = increment;
        super(string, true);
    }

    @Override
    public final long a() {
        TaskResult connection = this.connection;
        try {
            connection.L.j(this.streamId, this.increment);
        } catch (IOException e) {
            connection.b(2, 2, e);
        }
        return -1L;
    }
}
