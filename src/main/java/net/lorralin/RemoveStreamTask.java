/*
 * Queued task that resets a stream with code 9 through the connection's L and then removes the
 * stream from the connection's N map. The two constructors differ only in the kind they record, 0
 * or 1, and a() runs the same steps for both kinds. An IOException from the write is swallowed, so
 * the removal is skipped when the write fails, and the task returns -1 when it finishes.
 */
package net.lorralin;

import java.io.IOException;
import java.util.List;

public final class RemoveStreamTask extends u7.a_2 {
    public final int kind;
    public final TaskResult connection;
    public final int streamId;
    public final List headers;

    /**
     * The trailing boolean is not stored; this constructor sets kind to 0 and the other sets it to
     * 1.
     */
    public RemoveStreamTask(String string, TaskResult connection, int n, List list, boolean ignored) {
        this.kind = 0;
        this.connection = connection;
        this.streamId = n;
        this.headers = list;
        super(string, true);
    }

    public RemoveStreamTask(String string, TaskResult connection, int n, List list) {
        this.kind = 1;
        this.connection = connection;
        this.streamId = n;
        this.headers = list;
        super(string, true);
    }

    @Override
    public final long a() {
        switch (this.kind) {
            case 0: {
                // getClass throws NullPointerException if z is null, before any write is
                // attempted.
                this.connection.z.getClass();
                try {
                    // Keeps the IOException handler reachable for the compiler
                    if (false) {
                        throw (IOException) null;
                    }
                    this.connection.L.h(this.streamId, 9);
                    // N is changed only while holding the connection's monitor, the same lock the
                    // other stream tasks take around their N.remove calls.
                    synchronized (this.connection) {
                        this.connection.N.remove(this.streamId);
                    }
                } catch (IOException unused) {
                }
                return -1L;
            }
            default: {
                this.connection.z.getClass();
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    this.connection.L.h(this.streamId, 9);
                    synchronized (this.connection) {
                        this.connection.N.remove(this.streamId);
                    }
                } catch (IOException unused) {
                }
                return -1L;
            }
        }
    }
}
