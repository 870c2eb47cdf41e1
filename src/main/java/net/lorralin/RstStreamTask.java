/*
 * Queued task that passes errorCode to the writer's v method, then resets the stream with code 9
 * through connection.L and removes it from the connection's N map under the connection lock. An
 * IOException from either call is swallowed and skips the removal, and a() returns -1.
 */
package net.lorralin;

import java.io.IOException;

public final class RstStreamTask extends u7.a_2 {
    public final TaskResult connection;
    public final int streamId;
    public final E7.h_2 writer;
    public final int errorCode;

    /**
     * The trailing boolean is ignored.
     */
    public RstStreamTask(String string, TaskResult connection, int n, E7.h_2 buffer, int n2, boolean ignored) {
        this.connection = connection;
        this.streamId = n;
        this.writer = buffer;
        this.errorCode = n2;
        super(string, true);
    }

    @Override
    public final long a() {
        try {
            // Keeps the IOException handler reachable for the compiler
            if (false) {
                throw (IOException) null;
            }
            PushHandler pushHandler = this.connection.z;
            E7.h_2 buffer = this.writer;
            int byteCount = errorCode;
            // getClass forces a null check on z before the buffer is used.
            pushHandler.getClass();
            buffer.v(byteCount);
            this.connection.L.h(this.streamId, 9);
            synchronized (this.connection) {
                this.connection.N.remove(this.streamId);
            }
        } catch (IOException unused) {
        }
        return -1L;
    }
}
