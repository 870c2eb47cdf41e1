/*
 * Queued stream task whose work depends on kind. Kind 0 calls connection.L.g(streamId, errorCode,
 * true). Kind 1 passes errorCode to c3.b_2.q and then removes the stream from N under the
 * connection lock. Any other kind calls connection.L.h(streamId, errorCode). An IOException from
 * either write goes to connection.b(2, 2, e) instead of propagating, and every branch returns -1.
 */
package net.lorralin;

import java.io.IOException;

public final class StreamActionTask extends u7.a_2 {
    public final int kind;
    public final TaskResult connection;
    public final int streamId;
    public final int errorCode;

    /**
     * The last argument becomes kind and selects the branch in a(); for example, a kind of 5 falls
     * to the default branch.
     */
    public StreamActionTask(String string, TaskResult connection, int n, int n2, int n3) {
        this.kind = n3;
        this.connection = connection;
        this.streamId = n;
        this.errorCode = n2;
        super(string, true);
    }

    @Override
    public final long a() {
        switch (this.kind) {
            case 0: {
                int streamId = this.streamId;
                int errorCode = this.errorCode;
                TaskResult connection = this.connection;
                connection.getClass();
                try {
                    connection.L.g(streamId, errorCode, true);
                } catch (IOException e) {
                    // A failed write is reported to the connection with 2, 2 and the exception
                    // instead of being rethrown, so the task still completes.
                    connection.b(2, 2, e);
                }
                return -1L;
            }
            case 1: {
                PushHandler pushHandler = this.connection.z;
                int errorCode = this.errorCode;
                pushHandler.getClass();
                c3.b_2.q(errorCode, "errorCode");
                synchronized (this.connection) {
                    this.connection.N.remove(this.streamId);
                }
                return -1L;
            }
            default: {
                TaskResult connection = this.connection;
                try {
                    // Keeps the IOException handler reachable for the compiler
                    if (false) {
                        throw (IOException) null;
                    }
                    int streamId = this.streamId;
                    int errorCode = this.errorCode;
                    connection.getClass();
                    c3.b_2.q(errorCode, "statusCode");
                    connection.L.h(streamId, errorCode);
                } catch (IOException e) {
                    connection.b(2, 2, e);
                }
                return -1L;
            }
        }
    }
}
